/*
 * Reports MongoDB uptime and detects restarts. The last seen uptime is kept in a file under the
 * agent logs directory, named after host and port, so it survives agent restarts. The constructor
 * builds that path, reads the reportmanagertime option and loads the shared field separator once
 * per JVM. Each computeMeasures call reads "uptime" from the base class data and compares it with
 * the stored value. It reports whether a restart happened and, on a restart, builds ddLine
 * describing the outage. writeDoubleToFile then saves the current uptime, and the file's
 * modification time serves as the last moment the server was seen up.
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

public class MongoUptimeTest extends MongoDbBaseTest
{
	private boolean isFirst = true;
	double prevValue=0;
	double diffuptime = 0;
	double rebooted = 0;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	
	/**
	 * False only when reportmanagertime is "no" or "false" in any case. In that case outage times
	 * use the local clock and SimpleDateFormat instead of dateInfo.
	 */
	private boolean isReportMgrTime = true;	
	/**
	 * Downtime record of start, end, duration in minutes and maintenance flag, joined by fieldSep.
	 * It is set only when a restart with a positive gap is seen, and otherwise keeps its last
	 * value.
	 */
	public String ddLine = "";
	private String installdir = "";
	
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private static String fieldSep=new String("");// Default separator
	private static String sync0=new String("x");// synchronization object
	private String reportMgrTime=new String("");
	
	public MongoUptimeTest(String args[])
	{
		super(args);
		this.setMeasureCount(measureCount); 
		isNewDynamicInfoTest = true;
		
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/mongodbuptime_" + this.targetHost + "_" + this.portNo+ ".log";
		f = new File(installdir);
		
		reportMgrTime = getValueForParam("reportmanagertime");
		if((reportMgrTime != null) && ((reportMgrTime.equalsIgnoreCase("no")) || (reportMgrTime.equalsIgnoreCase("false"))))
		{
			isReportMgrTime = false;
		}
		else
		{
			isReportMgrTime = true;
		}
		// Double-checked under sync0, so only the first constructor that finds the static
		// separator empty asks EgTesterInfo for it. Later instances reuse that value.
		if(fieldSep.length()==0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length()==0)
				{
						EgTesterInfo tinfo = new EgTesterInfo("agent");
						fieldSep=tinfo.getDDSeparator1();
				}	
			}
		}
	}
	
	@Override
	public void computeMeasures(Hashtable dynparam)
	{
		double uptime = 0.0;
		ArrayList measure = new ArrayList();
		long fileModTime = 0;
		// Read before this cycle writes the file, so it holds the time of the previous cycle's
		// write. It is 0 when the file does not exist.
		fileModTime = f.lastModified();
		
		try
		{
					collectMetrics();
					//server status
					Hashtable uptimeHash = getData();
					System.out.println(entity+" uptimeHash :"+ uptimeHash);
		        	if (uptimeHash == null || uptimeHash.size() == 0) 
		        	{
		            	return;
		        	}
					
					double[] vector = new double[1];
					
		        	//load current value, from HashTable 
		        	try
		        	{	
		           	 	if(uptimeHash.containsKey("uptime"))
		           	 	{	
		            		// The value must be a Double. Any other type throws
		            		// ClassCastException, which is caught and skips the cycle.
		            		uptime = (Double)uptimeHash.get("uptime");
		           	 	}	
		           	 	else
		           		{
		           		return;
		           	 }	
		        	}
		        	catch(Exception e)
		        	{
		        			e.printStackTrace();
		        			return;
		        	}	
		        	vector[0] = uptime;
		
		              	// The first cycle after construction does not compare against the stored
		              	// value, so a restart that happened while the agent was down is not
		              	// counted. This cycle only saves the current uptime.
		              	if(isFirst)
		              	{	
		              		isFirst = false;
		              		
		              		uptime = vector[0];
		              		double uptimeMinutes = uptime / 60;
		              		
		              		//store the current uptime for the next cycle
		              		writeDoubleToFile(vector[0]);
		              		//reboot count
		              		measures.add(new Double(0.0));  
		              		measures.add(new Double(-5));  
		              		measures.add(new Double(uptimeMinutes));
		              		addNewMeasure(measure);	
		              	}	
		              	else
		              	{
		              		//Will be called after the very first instance
		              		uptime = vector[0];
		              		// Value written at the end of the previous cycle.
		              		prevValue = readDoubleFromFile();
		              		
		              		// An uptime smaller than the stored one means the server restarted.
		              		// For example, stored 3600 and now 120 reports 1.0, then 120, then 2.0
		              		// minutes.
		              		if (uptime < prevValue) 
		              		{
		              			measures.add(new Double(1.0));  
		              			measures.add(new Double(uptime));  
		              			//uptime in minutes
		              			measures.add(new Double(uptime/60));  
		              			addNewMeasure(measure);
		              			
		              			//The down time record is generated in reports
		              			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		              			Date curdate = null;
		              			long downtimeInSecs = 0;
		              			long databaseTimeUT = 0;
		              			long engineStartTime = 0;
		              			String eStartDateStr = "";
		      					String eDateStr = "";
		      							      					
		              			long curtime = System.currentTimeMillis();
		              			
		              			if(isReportMgrTime)
		              			{
		              				// Moves the last-write time onto the dateInfo clock by
		              				// subtracting its age, measured on the local clock, from
		              				// dateInfo's current UTC time.
		              				engineStartTime = (dateInfo.egetUTCDate() - (curtime - fileModTime));
		              				eStartDateStr = dateInfo.egetDate(engineStartTime);
		              				
		              				databaseTimeUT = (dateInfo.egetUTCDate() -((long)uptime*1000));
		              				eDateStr = dateInfo.egetDate(databaseTimeUT);
		              			}
		              			else
		              			{
		              				engineStartTime = fileModTime;
		              				eStartDateStr = sdf.format(new Date(engineStartTime));
		              				
		              				databaseTimeUT = (curtime -((long)uptime*1000));
		              				eDateStr = sdf.format(new Date(databaseTimeUT));
		              			}
		              			//compute down time (milliseconds)
		              			downtimeInSecs = (databaseTimeUT - engineStartTime);
		              			
		              			// Example: last write at 10:00:00, now 10:05:00 and uptime 120
		              			// seconds put the database start at 10:03:00. That gives 180000
		              			// ms, or 3.0 minutes. A zero or negative gap leaves ddLine
		              			// unchanged.
		              			if (downtimeInSecs > 0)
		              			{
		              				double downtimeInMinutes = ((downtimeInSecs/1000.0)/60);//converting to minutes
		              				
		              				String maintenanceStr = "No";
		              				if(this.checkMaintenance())
		              				{
		              					maintenanceStr = "Yes";
		              				}

		              				//down start - end - duration in minutes - maintenance
		              				ddLine = eStartDateStr + fieldSep + eDateStr + fieldSep+round(downtimeInMinutes,4)+ fieldSep +maintenanceStr;
		              			}
		              		}
		              		else
		              		{
		              			// Seconds of uptime gained since the last cycle, so going from
		              			// 3600 to 3900 gives 300.
		              			diffuptime = uptime - prevValue;
		              			double uptimeMinutes = uptime / 60;
		              			measure.add(new Double(0.0));   
		              			measure.add(new Double(diffuptime));    
		              			measure.add(new Double(uptimeMinutes));              			
		              			System.out.println("MongoUptimeTest reportingName::"+reportingName+"  measure::"+measure);
		              			
		              			addNewMeasure(measure);
		              	
		              		}
						}
						//Copy current counters to prev counters
						writeDoubleToFile(vector[0]);
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Replaces the file contents with a single 8-byte double. Errors are printed and not rethrown.
	 */
	private void writeDoubleToFile(double d){
		try {
	     	dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(d);
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    	try {
		    		dos.close();
		    	} catch (Exception e) {}
			dos = null;
		    	}
	}
	

	/**
	 * Reads the first 8 bytes as a double. Returns -5 when the file is missing and 0 when opening
	 * or reading fails.
	 */
	private double readDoubleFromFile() {
		double d = 0;
		try {
			if (f.exists()) {
				dis = new DataInputStream(new FileInputStream(f));
				d = dis.readDouble();
			} else {
				d = -5.0;
				return d;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
		    		dis.close();
		    	} catch (Exception e) {}
			dis = null;
		}
		return d;
	}
	/**
	 * Runs one cycle from the command line with an empty parameter table.
	 */
	public static void main(String[] args) {
		MongoUptimeTest x = new MongoUptimeTest(args);
		Hashtable test=new Hashtable();
		x.computeMeasures(test);
	}
}
