/*
 * Reports three or five values per event filter as a measure named host:filter, taken from the
 * inherited log reading. When eventsDuringRestart allows it, lastRunTime survives restarts in a
 * file of name=time lines under the agent logs folder: the constructor loads it and each completed
 * run writes it back, with file access serialized on a static lock shared by every instance in the
 * JVM.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Event log test for FSLogix application events; measures are reported per filter.
 */
public class WVDFSLogAppsEvtTest extends EventFilterBase{
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private String installdir = null;
	private String infoName = null;
	/**
	 * Maps each reporting name found in the file to its stored last run time; only created when
	 * restartEvts is true.
	 */
	private Hashtable htprevApptimeValue = null;
	private static String syncFlag = new String("WVDFSLogAppsEvtTest");
	private boolean restartEvts = false;
	public String hostname = "";

	public WVDFSLogAppsEvtTest(String[] args) {
		super(args);
		fixedTestPeriod = true;
        isNewDynamicInfoTest = true;
        
        String eventsDuringRestart = getValueForParam("eventsDuringRestart");
		// Any value other than "No" or "false" in any case, such as "Yes", turns persistence on; a
		// missing parameter leaves it off.
		if (eventsDuringRestart != null && !eventsDuringRestart.equalsIgnoreCase("No") && !eventsDuringRestart.equalsIgnoreCase("false")) {
			restartEvts = true;
		} else {
			restartEvts = false;
		}

		if (restartEvts) {
			installdir = EgInstallInfo.getInstallDir() + "/agent/logs/WVDFSLogAppsEvtTest.log";
			f = new File(installdir);
			htprevApptimeValue = new Hashtable();
			// The entry is keyed by reportingName, so tests with different reporting names keep
			// separate times in the one file.
			infoName = reportingName;
			readLongFromFile();
		}
	}
	
    /**
    * This method reads the stored last run times from the file.
    */
	private void readFromFile(){
		synchronized (syncFlag) {
			try{
				if (!f.exists()) {
					return;
				}

				dis = new DataInputStream(new FileInputStream(f));
				String line = null;
				// Each line must be name=time; a line that fails to split or parse ends the read,
				// keeping entries already loaded.
				while ((line = dis.readLine()) != null) {
				    StringTokenizer stk = new StringTokenizer(line, "=");
				    String instName = stk.nextToken();
				    long time = Long.parseLong(stk.nextToken());
				    htprevApptimeValue.put(instName, new Long(time));
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try{
					dis.close();
				}catch(Exception e){}
				dis = null;
			}
		}
	}
	
	/**
	* This method assigns the information from the file and assigns that time to lastruntime.
	*/
	private void readLongFromFile(){
		readFromFile();
		try {
			if (htprevApptimeValue.containsKey(infoName))
				lastRunTime = ((Long) htprevApptimeValue.get(infoName)).longValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	* It writes the stored last run times to file.
	*/
	private void writeToFile(){
		synchronized (syncFlag) {
			try{
			    // Truncates the file and rewrites every entry in the table.
			    dos = new DataOutputStream(new FileOutputStream(f));
			    String key;
			    Enumeration keys = htprevApptimeValue.keys();
			    while (keys.hasMoreElements()) {
			        key = ((String) keys.nextElement());
			        Long val = (Long) htprevApptimeValue.get(key);
			        String output = key + "=" + val;
			        dos.writeBytes(output);
			        dos.writeBytes("\n");
			        dos.flush();
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}finally{
				try{
					dos.close();
				}catch(Exception e){}
				dos = null;
			}
		}
	}
	
	/**
	* It writes lasttime into the file.
	*/
	private void writeLongToFile(){
		synchronized (syncFlag) {
			// Re-reading before writing merges entries saved by other instances since this one
			// loaded, so their times are not lost on rewrite.
			readFromFile();
			htprevApptimeValue.put(infoName, new Long(lastRunTime));
			writeToFile();
		}
	}

	public void computeMeasures(Hashtable testProps) {
		if (meAgentless) {
			return;
		}
		hostname = EgInstallInfo.getHostNameFromCommand();
		try {
			String filterName = null;
			if (!readLog()) {
				return;
			}
			Hashtable logEntries = getLogEntries();
			Vector vdata = null;
			Enumeration filtersenum = filtersHash.keys();
			while (filtersenum.hasMoreElements()) {
				ArrayList alres = new ArrayList();
				filterName = (String)filtersenum.nextElement();
				vdata = filterType(logEntries,filterName) ;
				// Filters with no data or fewer values than measureCount needs (three, or five
				// when it is 5) add no measure.
				if(vdata == null || vdata.size() < 3 || (measureCount == 5 && vdata.size() < 5)) {
					continue;
				}
				alres.add((Double)vdata.get(0));
				alres.add((Double)vdata.get(1));		
				alres.add((Double)vdata.get(2));
				if(measureCount == 5) {
					alres.add((Double)vdata.get(3));
					alres.add((Double)vdata.get(4));
				}
				addNewMeasure(hostname+":"+filterName,alres);
			}
			// Saving happens only after the log was read and every filter processed; an early
			// return or exception leaves the file unchanged.
			if(restartEvts) {
				writeLongToFile();
			}
		}
		catch(Exception ex){
			System.out.println("Exception in WVDFSLogAppsEvtTest " + ex.toString());
			ex.printStackTrace();
		} 
	}
}
