/*
 * Detects reboots of the monitored system by comparing its uptime across cycles, and reports three
 * figures: a reboot flag, a seconds value and the uptime in minutes. Uptime is derived from a
 * start-time string in haHash. The last uptime is kept as one double in a per-reporting-name file,
 * whose modification time also marks when the previous cycle ran. When a reboot is found, ddLine
 * gets the last-seen time, the restart time, the gap in minutes and a maintenance flag.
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
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public class CtxGwUptimeTest extends CtxGwTestBase { 
	
	private double currSysuptime = 0.0;
	private double prevSysuptime = 0.0;
	/**
	 * In seconds. A drop in uptime counts as a reboot only while the new uptime is at most this
	 * value. The constructor sets it from Reboot_timeout_in_mins.
	 */
	private double maxUptimeTimeout = (60 * 60);            // 1 hr in secs
	
	private DataOutputStream dos = null;
	private DataInputStream  dis = null;
	
	private File f = null;
	/**
	 * One file per reporting name, holding the last uptime as a raw double.
	 */
	private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/CtxGwUptime_"+reportingName+".log";

	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	 * Shared by all instances and filled once from the tester's detail separator. It is checked
	 * again under sync0 so that only one constructor loads it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String( "x" );

	private String reportMgrTime = new String("");
	private boolean isReportMgrTime = true;
	
	/**
	 * Holds the detail line of a cycle that found a reboot with a positive gap. freeTest clears
	 * it, and computeMeasures doesn't reset it.
	 */
	public String ddLine = "";
	
	public CtxGwUptimeTest(String args[] ){
		super(args);
		setMeasureCount(measureCount);
		f = new File( installdir );
		fixedTestPeriod = true;
		reportMgrTime = getValueForParam( "Report_manager_time" );
		// Only "no" or "false", in any case, turns off report-manager time. A missing or different
		// value keeps it on.
		if((reportMgrTime != null) && ((reportMgrTime.equalsIgnoreCase("no")) || (reportMgrTime.equalsIgnoreCase("false"))))
		{
			isReportMgrTime = false;
		}
		else
			isReportMgrTime = true;
		
		String minsStr = getValueForParam( "Reboot_timeout_in_mins" );
		if( (minsStr != null) && (minsStr.trim().length() > 0) )
		{
			// An unparsable value keeps 60 minutes, so "15" gives 900 seconds and "abc" gives
			// 3600.
			double minsD = (60);
			try{
			minsD = Double.parseDouble(minsStr.trim());
			}catch(Exception e){};
			maxUptimeTimeout = (minsD * (60));
		}      
		
		if( fieldSep.length() == 0 )
		{
		  synchronized( sync0 )
		  {
			if( fieldSep.length() == 0 )
			{
			  EgTesterInfo tester = new EgTesterInfo("agent");			
			  fieldSep = tester.getDDSeparator1();			  
			}
		  }
		}		
		
		isNewDynamicInfoTest = true;
	}
	
 public void freeTest() {
	 ddLine = new String();
 }
 
   public void computeMeasures(Hashtable measurementTable){
        try{
            collectMetrics();
            
            // haHash
            ArrayList haHashArr = (ArrayList)haHash.get(reportingName);
            // The third entry is the start-time text, and without it nothing can be computed.
            if(( haHashArr == null ) || ( haHashArr.size() < 3 ))
                return;

            String sysStartTime = (String)haHashArr.get(2);
            if( (sysStartTime == null) || (sysStartTime.trim().length() == 0) )
                return;
                
            ArrayList uptimeArr = new ArrayList();
            double sysUptime =0.0;
            // Read before the file is rewritten, this is the time the previous cycle stored its
            // uptime.
            long lastModifiedTime = f.lastModified();
            // With no stored file there's no earlier uptime to compare, so the flag is 0, the
            // seconds value is -5.0 and the minutes are the current uptime. The uptime is then
            // saved for the next cycle.
            if( (currSysuptime == 0) && (!f.exists()) )     // first time reporting
            {
                currSysuptime  = CtxGwUptime(sysStartTime);
                sysUptime  = 0.0;
                double sysUptimeMins = (-5);
                double sysUptimeSeconds = currSysuptime;
                sysUptimeMins = (sysUptimeSeconds / (60));
                uptimeArr.add(new Double(sysUptime));
                uptimeArr.add(new Double(-5.0));
                uptimeArr.add(new Double(  sysUptimeMins));
                addNewMeasure(uptimeArr);
                writeDoubleToFile(currSysuptime);                
                return;
            }
            // Reached when an uptime is held in memory but the file is gone, and handled the same
            // way as a first report.
            if( !f.exists() )
            {
                currSysuptime  = CtxGwUptime(sysStartTime);
                
                sysUptime  = 0.0;
                double sysUptimeMins = (-5);
                double sysUptimeSeconds = currSysuptime;
                sysUptimeMins = (sysUptimeSeconds / (60));
                uptimeArr.add(new Double(sysUptime));
                uptimeArr.add(new Double(-5.0));
                uptimeArr.add(new Double(  sysUptimeMins));
                addNewMeasure(uptimeArr);   
                writeDoubleToFile(currSysuptime);
                return;
            }

                currSysuptime  = CtxGwUptime(sysStartTime);
                prevSysuptime  = readDoubleFromFile();
                
                // With a 3600 s timeout, 500 s after a stored 86400 s counts as a reboot. 5000 s
                // after 86400 s falls to the last branch and is treated as an ordinary cycle.
                if( (currSysuptime < prevSysuptime) && (currSysuptime <= maxUptimeTimeout) ) //uptime beyond the reboot timeout is not considered a reboot
                {
                    // After a reboot, the seconds value is the new uptime itself, not a delta.
                    double sysUptime_ = 1;              // system suceessfully rebooted/
                    uptimeArr.add(new Double(sysUptime_));
                    double sysUptimeSeconds = currSysuptime;
                    uptimeArr.add(new Double(sysUptimeSeconds));
                    double sysUptimeMins  = (sysUptimeSeconds / (60));
                    uptimeArr.add(new Double(sysUptimeMins));

                    SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String dateStr = null;
                    String prevEndDate = null;
		            String lastTestTimeStr = "";
                    String startDate = "";
                    String endDate = "";
                    long prevEndDateLong = 0;
                    long startDateLong = 0;
                    long endDateLong = 0;
                    double rebootElapsedTime = 0.0;
                    double lastElapsedTime = 0.0;
                    long currTime = System.currentTimeMillis();
                    // Both times come either from dateInfo's clock, shifted by the same offsets,
                    // or from the local clock formatted as dd/MM/yyyy HH:mm:ss. In each case, the
                    // last-seen time is now minus the file's age, and the start is now minus the
                    // new uptime.
                    if( isReportMgrTime )
                    {
                        prevEndDateLong = dateInfo.egetUTCDate()-(currTime-lastModifiedTime);
                        prevEndDate = dateInfo.egetDate(prevEndDateLong);
                        startDateLong = dateInfo.egetUTCDate()-(long)sysUptimeSeconds*1000;
                        startDate = dateInfo.egetDate(startDateLong);
                    }
                    else
                    {
                        prevEndDateLong = lastModifiedTime;
                        prevEndDate = utcFormat.format(new Date(prevEndDateLong));
                        startDateLong = currTime-(long)sysUptimeSeconds*1000;
                        startDate   = utcFormat.format(new Date(startDateLong));
                    }

                    // The outage runs from the last-seen time to the restart time. Last seen at
                    // 10:00:00 and restarted at 10:05:00 give 300000 ms, reported as 5.0 minutes.
                    endDate = startDate;
                    endDateLong = startDateLong;
                    startDateLong = prevEndDateLong;
                    
                    rebootElapsedTime = (endDateLong-startDateLong);
                    // A non-positive gap, where the restart comes before the last save, leaves
                    // ddLine as it was.
                    if( rebootElapsedTime > 0 )
                    {
                        lastElapsedTime = rebootElapsedTime/(1000*60);
                        boolean underMaint =  false;
                        String maintInd =  "No";
						underMaint = checkMaintenance();                      
                        if(underMaint)
                        {							
                            maintInd =  "Yes";
                        }
                        
                        // Four fields joined by fieldSep, with the gap rounded to four places.
                        ddLine = prevEndDate+fieldSep+startDate+fieldSep+round(lastElapsedTime,4)+fieldSep+maintInd;
                    }
                }else if ((currSysuptime == 0.0) && (prevSysuptime == 0.0)) { //report missing data instead of a false reboot
					double sysUptime_ = -5.0; //system uptime couldn't be detected
					uptimeArr.add(new Double(sysUptime_));
					sysUptime_ = -5.0;
					uptimeArr.add(new Double(sysUptime_));
					sysUptime_ = -5.0;
					uptimeArr.add(new Double(sysUptime_));
                }
                else
                {
                    // No reboot: 7200 s stored and 7500 s now give a flag of 0, 300 seconds and
                    // 125 minutes.
                    double sysUptime_ = 0.0;        //no reboot occured
                    uptimeArr.add(new Double(sysUptime_));
                    sysUptime_ = (currSysuptime-prevSysuptime);     //report uptime delta - time elapsed between two collection cycles
                    uptimeArr.add(new Double(sysUptime_));
                    double sysUptimeMins = (currSysuptime/ (60));
                    uptimeArr.add(new Double(sysUptimeMins));
                }
                // The uptime is stored on every path that reaches here, which also moves the file
                // time that the next cycle uses as its last-seen time.
                prevSysuptime  =   currSysuptime;
                writeDoubleToFile(currSysuptime);
                addNewMeasure(uptimeArr);
        }catch(Exception e){
            System.out.println("[CtxGwUptimeTest] Exception occured while calling the computeMeasures method "+e);
            logToErrorFile("ERROR", "CtxGwUptimeTest" , EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
   /**
    * Parses the start time as "EEE MMM dd HH:mm:ss yyyy" in US English and adds the default zone's
    * offset at that instant. It returns the whole seconds from that point to now, or 0 on any
    * failure.
    */
   private double CtxGwUptime(String startTime)
   {
        double CurrSysuptime = 0.0;
        long sysUptime = 0;
        try{
            Locale USlocale = Locale.US;
            System.out.println("[CtxGwUptimeTest] CtxGwUptime method startTime is "+startTime);
            SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy",USlocale);
            Date dt = formatter.parse(startTime.trim());
            
            Calendar cal = Calendar.getInstance();
            String defaultTimeZoneID = cal.getTimeZone().getID();
			TimeZone tz = TimeZone.getTimeZone(defaultTimeZoneID);
			// The shift changes the uptime by the zone offset: at UTC+5:30 it adds 19800000 ms to
			// the start, which removes 19800 s from the result.
			Date startDateInLocalObj = new Date(dt.getTime() + tz.getOffset(dt.getTime()));
            System.out.println("[CtxGwUptimeTest] CtxGwUptime method startDateInLocalObj is "+startDateInLocalObj);
            long sysStartTimeSec = startDateInLocalObj.getTime();
            
            long currTimeMsec = System.currentTimeMillis();
            // Integer division drops the fraction, so 125999 ms gives 125 s.
            sysUptime = ((currTimeMsec - sysStartTimeSec) / 1000);
            CurrSysuptime = (double)sysUptime;

            System.out.println("[CtxGwUptimeTest] CtxGwUptime method currentTime "+currTimeMsec+" sysStartTime "+sysStartTimeSec+" sysUptime "+CurrSysuptime);
        }catch(Exception e){
            e.printStackTrace();
        }
      return CurrSysuptime;
      
   }

		 /**
		  * Overwrites the file with the eight bytes of the value. Errors are printed, and the
		  * stream is closed and cleared either way.
		  */
		 private void writeDoubleToFile(double currSysuptime) {
		  try {
			  dos = new DataOutputStream(new FileOutputStream(f));
			  dos.writeDouble(currSysuptime);
			  dos.flush();
		  } catch(Exception e){
		  	  e.printStackTrace();
		  } finally {
		  	  try {
			  	  dos.close();
			  	} catch(Exception ignore){}
			  	  dos = null;
		  }
	  }

		 /**
		  * Returns the stored double, -5.0 when the file is missing, or 0.0 when opening or
		  * reading fails.
		  */
		 private double readDoubleFromFile() {
		  double prevCycleValue = 0.0;
		  try {
		  	  if (f.exists()) {
			  	  dis = new DataInputStream(new FileInputStream(f));
			  	  prevCycleValue = dis.readDouble();
				} else {
				  // no stored value from a previous cycle
				  prevCycleValue = -5.0;
				}
		  } catch(Exception e){
		  	  e.printStackTrace();
		  } finally {
		  	  try {
			  	  dis.close();
			  	} catch(Exception ignore){}
			  	  dis = null;
		  }
		  return prevCycleValue;
	  }
    
}
