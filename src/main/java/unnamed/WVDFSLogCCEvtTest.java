/*
 * Computes per-filter event counts from a log and, when restart handling is on, keeps the last run
 * time across restarts in a shared state file. The constructor reads the eventsDuringRestart
 * parameter and, if it is on, loads the lastRunTime saved under reportingName. computeMeasures
 * reads the log, asks filterType for each key of filtersHash, and records three or five Double
 * values per key under hostname:key, then saves lastRunTime back. The file holds one key=value
 * line per reporting name and is read and rewritten under a lock shared by all instances.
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

public class WVDFSLogCCEvtTest extends EventFilterBase {
	private DataOutputStream dos 			= null;
	private DataInputStream dis 			= null;
	private File f 							= null;
	private String installdir 				= null;
	private String infoName 				= null;
	private Hashtable htprevApptimeValue 	= null;
	/**
	 * A static lock shared by every instance, since all of them write the same file; new String
	 * makes it a distinct object from the interned literal of the same text.
	 */
	private static String syncFlag 			= new String("WVDFSLogCCEvtTest");
	private boolean restartEvts 			= false;
	public String hostname 					= "";

	public WVDFSLogCCEvtTest(String[] params) {
		super(params);

		fixedTestPeriod = true;
		isNewDynamicInfoTest = true;

		String restartStatus = getValueForParam("eventsDuringRestart");
		// Restart handling is on unless the parameter is absent or equals No or false, ignoring
		// case; any other value, such as Yes, turns it on.
		if (restartStatus == null
				|| restartStatus.equalsIgnoreCase("No")
				|| restartStatus.equalsIgnoreCase("false"))
			restartEvts = false;
		else
			restartEvts = true;

		if (restartEvts) {
			// installdir holds the full path of the state file, not a directory.
			installdir = EgInstallInfo.getInstallDir() + "/agent/logs/WVDFSLogCCEvtTest.log";
			f = new File(installdir);

			htprevApptimeValue = new Hashtable();
			infoName = reportingName;
			readLongFromFile();
		}

	}

	private void readFromFile() {

		synchronized (syncFlag) {
			try {
				if (!f.exists()) {
					return;
				}
				dis = new DataInputStream(new FileInputStream(f));
				String line = null;
				// Each line has the form key=number and is merged into htprevApptimeValue; a line
				// that fails to parse ends the read, and entries parsed before it are kept.
				while ((line = dis.readLine())!= null) 
				{
					StringTokenizer strTemp = new StringTokenizer(line,"=");
					String strKey = strTemp.nextToken();
					long value = Long.parseLong(strTemp.nextToken());
					htprevApptimeValue.put(strKey, new Long(value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dis.close();
				} catch (Exception e1) {
				}
				dis = null;
			}
		}

	}

	private void readLongFromFile() {

		long value = 0;
		readFromFile();
		try 
		{
			// lastRunTime changes only when the file has an entry for this reporting name;
			// otherwise it keeps its inherited value.
			if (htprevApptimeValue.containsKey(infoName)) 
			{
				Long objLong = (Long) htprevApptimeValue.get(infoName);
				value = objLong.longValue();
				lastRunTime = value;
			}

		} 
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}
	}

	private void writeToFile() {
		synchronized (syncFlag) {
			try {
				dos = new DataOutputStream(new FileOutputStream(f));
				Enumeration enumeration = htprevApptimeValue.keys();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					Long value = (Long) htprevApptimeValue.get(key);
					String ts = key + "=" + value;
					dos.writeBytes(ts);
					dos.writeBytes("\n");
					dos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dos.close();
				} catch (Exception e1) {
				}
				dos = null;
			}
		}
	}

	private void writeLongToFile() {

		synchronized (syncFlag) {
			// The file is re-read before writing so that entries saved by other instances survive
			// the full rewrite in writeToFile; holding syncFlag across both steps keeps another
			// instance from writing in between.
			readFromFile();
			htprevApptimeValue.put(infoName, new Long(lastRunTime));
			writeToFile();
		}
	}

	@Override
	public void computeMeasures(Hashtable ohNotUsed) 
	{
		if(meAgentless)
		{
			return;
		}
		
		hostname = EgInstallInfo.getHostNameFromCommand();
		try 
		{
			String impot = null;
			String impot1 = null;
			ArrayList valList = new ArrayList();
			

			if (!readLog())
				return;
			Hashtable allEvents = getLogEntries();
			Enumeration enumeration = filtersHash.keys();
			while (enumeration.hasMoreElements()) 
			{
				valList = new ArrayList();
				String key = (String) enumeration.nextElement();

				Vector vec = filterType(allEvents, key);
				// A key with fewer than three values is skipped. When measureCount is 5, a key
				// needs five values, so a Vector of 4 is skipped; with measureCount 3, a Vector of
				// 5 adds only its first three. Each value must be a Double.
				if (vec != null && vec.size() >= 3)
				{
					if (measureCount == 5  && vec.size() < 5)
						continue;

					valList.add((Double) (vec.get(0)));
					valList.add((Double) (vec.get(1)));
					valList.add((Double) (vec.get(2)));
					if (measureCount == 5) 
					{
						valList.add((Double) (vec.get(3)));
						valList.add((Double) (vec.get(4)));
					}
					addNewMeasure(hostname+ ":" +key, valList);
				}

			} 
			// The run time is saved only when readLog succeeded; an early return or an exception
			// skips the save.
			if (restartEvts)
				writeLongToFile();

		} 
		catch (Exception e) 
		{
			System.out.println("Exception in WVDFSLogCCEvtTest "+ e.toString());
			e.printStackTrace();
		}		
	}	
}
