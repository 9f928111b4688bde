/*
 * Counts system event log entries per configured filter and reports the counts for each filter as
 * one measure. When eventsDuringRestart is on, the inherited lastRunTime is persisted in a
 * key=value file under the install's agent/logs directory, keyed by this test's reportingName. The
 * constructor loads the value, and computeMeasures saves it after each pass. Reads and writes lock
 * one static object, so instances of this class take turns on the shared file. writeLongToFile
 * re-reads the file before rewriting it so that entries stored under other reporting names are
 * kept.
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

public class WVDSysEvtLogTest extends EventFilterBase
{
	private DataOutputStream dos= null;
	private DataInputStream dis= null;
	private File f =null;
	private String installdir=null;
	private String infoName=null;
	private Hashtable htprevSystimeValue = null;
	/**
	 * Static, so every instance locks the same object; new String keeps it apart from the interned
	 * literal of the same text.
	 */
	private static String  syncFlag= new String("WVDSysEvtLogTest") ;
	private boolean restartEvts = false;
	public String hostname = "";

	public WVDSysEvtLogTest(String[] inputParams) {
		super(inputParams);
		isNewDynamicInfoTest = true;
		
		String restartEventsTxt = getValueForParam("eventsDuringRestart");
		// Any value except No or false (case-insensitive) turns persistence on, so "yes" or "1"
		// both enable it; an absent parameter leaves it off.
		if(restartEventsTxt != null && !restartEventsTxt.equalsIgnoreCase("No") && !restartEventsTxt.equalsIgnoreCase("false"))
		{
			restartEvts = true;
		}
		else
			restartEvts = false;
		if(restartEvts)
		{							
			// Despite its name, installdir holds the full path of the state file, not a directory.
			installdir=EgInstallInfo.getInstallDir()+"/agent/logs/WVDSysEvtLog.log";
			System.out.println(installdir);
			f=new  File(installdir);
			htprevSystimeValue= new Hashtable();
			// Key under which this instance's time is stored and looked up in the file.
			infoName  = reportingName;
			readLongFromFile();
		}
	}
	
	/**
	 * Merges every key=value line of the file into htprevSystimeValue: a line "AppLog=12345" maps
	 * AppLog to 12345, keys already in the table are overwritten, and keys absent from the file
	 * are kept. A missing file leaves the table unchanged. A line with no '=' or a non-numeric
	 * value throws, which ends reading at that line.
	 */
	private void  readFromFile() { 
		synchronized (syncFlag) {
			try{
				if(!f.exists()) return;
				
				dis = new DataInputStream( new FileInputStream(f));
				String read=null;				
				while ( (read = dis.readLine()) != null) {
					 
						StringTokenizer tk= new StringTokenizer(read,"=");
						String key=tk.nextToken();
						String value = tk.nextToken();
						long longval= Long.parseLong(value);
						htprevSystimeValue.put(key, new Long(longval));
				}
			
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					// If the stream never opened, dis is null here and the empty catch absorbs the
					// failure.
					dis.close();
				} catch (Exception ee) {
				}
				dis = null;
			}
		
		}
	 }
	
	/**
	 * Leaves the inherited lastRunTime untouched when the file has no entry for infoName.
	 */
	private void readLongFromFile() { 
		readFromFile();
		try{
			if(htprevSystimeValue.containsKey(infoName))
				lastRunTime = ((Long)htprevSystimeValue.get(infoName)).longValue();
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
	 }
	
	/**
	 * Truncates the file and writes one "key=time" line per table entry, in Hashtable enumeration
	 * order rather than insertion order.
	 */
	private void writeToFile()
	  {
		synchronized (syncFlag) {
							    	   
	    	  try{		 
			    dos = new DataOutputStream( new FileOutputStream(f) );
				Enumeration hashKeys = htprevSystimeValue.keys();
				while (hashKeys.hasMoreElements()) {					
					
					String key = (String) hashKeys.nextElement();
					Long time = (Long) htprevSystimeValue.get(key);
					String write=key+"="+time;			
					dos.writeBytes(write);
					dos.writeBytes("\n");			
					dos.flush();
				}
	    	  }catch (Exception e) {
		    		e.printStackTrace();
		      }finally {
						try {
							dos.close();
						} catch (Exception ee) {
						}
						dos = null;
					}
			}
	}
	
	private void writeLongToFile(){
		
		// The lock is re-entered by readFromFile and writeToFile, which Java permits. Holding it
		// across all three steps means no other instance can write between the re-read and the
		// rewrite.
		synchronized (syncFlag) {
			readFromFile();
			htprevSystimeValue.put(infoName, new Long(lastRunTime));
			writeToFile();
		}
				
	}
	
	/**
	 * Agentless monitoring skips the whole pass. If readLog returns false, the pass ends without
	 * reporting measures or saving the time.
	 */
	public void computeMeasures(Hashtable params) {
		if (this.meAgentless)
			return;
		hostname = EgInstallInfo.getHostNameFromCommand();
		
		try {
			
			if(!readLog())return;			
			
		  	Hashtable lEntries = this.getLogEntries();		  	
		  	
		   	Enumeration enumFilters= this.filtersHash.keys(); 
		   	
		   	while ( enumFilters.hasMoreElements())
		   	{
		   		ArrayList value = new ArrayList();
		   		String testName=(String)enumFilters.nextElement();		   		
		   		Vector  finalValues =filterType(lEntries,testName);
		  		
		   		// A filter is skipped with nothing reported when it has fewer than three counts,
		   		// or fewer than five when five measures are configured.
		   		if(finalValues==null ||finalValues.size()<3||(this.measureCount==5 && finalValues.size()<5)) continue;
		   		
		   	    value.add((Double)finalValues.get(0)); //infomsg
		   		value.add((Double)finalValues.get(1)); //warning
		   		value.add((Double)finalValues.get(2)); //Error	
		   		
		   		if(this.measureCount==5){
		   		value.add((Double)finalValues.get(3)); //Critical
		   		value.add((Double)finalValues.get(4)); //Verbose
		   		}
		   		// The measure name is hostname:testName; WVDSysEvtLogTest_DD takes the text after
		   		// the first colon to find this filter's diagnosis rows.
		   		this.addNewMeasure(hostname+":"+testName,value);
		   		
		   	}
		   	
			// The time is saved only after every filter is processed; an exception earlier in the
			// pass skips the save.
			if(restartEvts)
				 writeLongToFile();      		

			
		} catch (Exception e) {
			System.out.println("Exception in WVDSysEvtLogTest "+e.toString());
			e.printStackTrace();
		}
	}

}
