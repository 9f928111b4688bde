/*
 * Reports a server's longest uptime and a reboot flag of 1.0 or 0.0, finding reboots by comparing
 * the current uptime with the value saved to a per-target file on the previous run.
 * computeMeasures passes control to debugComputeMeasures. It fetches figures through
 * getUptimeDetails, reads the saved value, overwrites it with the new one, then hands both numbers
 * to addNewMeasure unless running in debug mode. main decrypts the -password argument in place and
 * runs one debug pass.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class EMCCtraUpTimTest extends EMCCenteraBase {

	private String logMessage = "";
	/**
	 * -5.0 stands for no earlier reading; debugComputeMeasures replaces it with the value read
	 * from the file on every run.
	 */
	protected double prevUptime = -5.0d;	
	private String installdir = "";
	private File file = null;
	private   DataOutputStream dos = null;
	private   DataInputStream dis = null;
	
	public EMCCtraUpTimTest(String[] args) {
		super(args);
		// The path includes entity, host and reporting name, so each monitored target keeps its
		// own uptime file.
		installdir = com.eg.EgInstallInfo.getInstallDir()
		+ "/agent/logs/"+ entity + "_"+ targetHost+"_"+reportingName;
		file = new File(installdir);
	}

	public static void main(String[] argv) {
		for (int i=0; i<argv.length; i++) {
	           if (argv[i].equalsIgnoreCase("-password")) {
	              // The value after -password is decrypted, cut off at the "~EG~" marker if
	              // present, and trimmed before the base constructor sees it.
	              String pss = com.eg.EgCrypt.decrypt(argv[i+1]);
	                 if(pss.indexOf("~EG~")!=-1){
	                	 pss = pss.substring(0,pss.indexOf("~EG~"));
	                 }
	              argv[i+1] = pss.trim();
	              break;
	           }
	        }
		EMCCtraUpTimTest test = new EMCCtraUpTimTest(argv);
		Hashtable prop = new Hashtable();
		test.debugComputeMeasures(prop,true);
	}	 
	
	public void computeMeasures(Hashtable oldProperties) {
		debugComputeMeasures(oldProperties,false);
	}
	
	public void debugComputeMeasures(Hashtable oldProperties,boolean isDebug) {
		String functionName = "[debugComputeMeasures]:";
		ArrayList arrayList = null;
		Hashtable outDataFrmAPI = null;
		double isRebooted = 0.0d;
		double longestUpTime = 0.0d;
		try {
		   outDataFrmAPI = getUptimeDetails();
		   printOut(functionName +"Measure from Utilization info for uptime  "+ outDataFrmAPI);
		   if(outDataFrmAPI == null || outDataFrmAPI.isEmpty() || outDataFrmAPI.size() == 0){
			logMessage = "[debugComputeMeasures]:Output is null or size is zero or empty"+targetHost+",So returning" ;
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			return;
		   }else{
			   printOut(functionName +"Measure from Utilization info size for uptime  : "+ outDataFrmAPI.size());
			   arrayList = new ArrayList();
				String paramToPut = "Longest uptime";
				
				if(outDataFrmAPI.containsKey(paramToPut)){
					// If the key is absent, longestUpTime stays 0.0, and that 0 is still saved and
					// reported.
					longestUpTime = ((Double) outDataFrmAPI.get(paramToPut)).doubleValue();
				}else{
					printOut(functionName +"There is no "+paramToPut+" information");
				}
			prevUptime = readUpTimeFromFile();
			// a smaller uptime than last time means the server was rebooted in between
			if (longestUpTime != -5.0d && prevUptime != -5.0d) {
				printOut("[debugComputeMeasures]: prevUptime  :"
						+ prevUptime, debug);
				// Example: saved 5000 and current 120 gives 1.0; saved 5000 and current 6000 gives
				// 0.0.
				if (longestUpTime < prevUptime) {
					isRebooted = 1.0d;
					printOut(
							"[debugComputeMeasures]:Server rebooted , isRebooted  value :"
									+ isRebooted, debug);
				} else {
					isRebooted = 0.0d;
				}
			}
			// The save happens after the comparison, so the next run compares against this run's
			// value.
			writeUpTimeToFile(longestUpTime);
		   // Fixed order: uptime first, then the reboot flag.
		   arrayList.add(new Double(longestUpTime));
		   arrayList.add(new Double(isRebooted));
		   
		   if(!isDebug){
			   	addNewMeasure(arrayList);
		   }
		   printOut(functionName +"Measure list :"+ arrayList);
		}
		} catch (Exception e) {
		   e.printStackTrace();
		   printOutStackTrace(functionName + " Exception occured ", e);
		}
	}
	private synchronized void writeUpTimeToFile(double uptime) {
		String uptimeStr = "" +uptime;
		try {
			// FileOutputStream without append truncates the file, so it only ever holds the latest
			// value.
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeBytes(uptimeStr);
			dos.writeBytes("\n");
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (Exception e) {
			}
			dos = null;
		}
	}
	
	private synchronized double readUpTimeFromFile() {
		// stays -5.0 when no uptime has been stored yet
		double uptime = -5.0d;
		try {
			if (file.exists()) {
				dis = new DataInputStream(new FileInputStream(file));
				String line = null;
				
				// The loop keeps the last non-blank line's value; a parse failure ends the read
				// and leaves the previous value or -5.0.
				while ((line = dis.readLine()) != null) {
					if(line.trim().length() > 0){
						uptime = Double.parseDouble(line);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
			dis = null;
		}
		return uptime;
	}
}
