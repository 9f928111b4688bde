/*
 * Derives per-filter event counts from log entries. When the eventsDuringRestart parameter is
 * enabled, it also keeps lastRunTime across restarts in a shared text file. The constructor loads
 * the value saved for this reportingName. computeMeasures reads entries through readLog and
 * getLogEntries, adds one measure row per filter key named host:key, and then writes lastRunTime
 * back. readFromFile and writeToFile share the htprevApptimeValue table and the static syncFlag
 * lock, so instances of this class take turns on the one file and keep each other's entries.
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

public class WVDAppEvtLogTest extends EventFilterBase
{
  private DataOutputStream dos = null;

  private DataInputStream dis = null;
  private File f = null;
  private String installdir = null;
  private String infoName = null;
  /**
   * Maps each reporting name to its saved last run time. It holds every name found in the file,
   * not just this one, so a rewrite keeps the other entries.
   */
  private Hashtable htprevApptimeValue = null;
  /**
   * It is static and built with new String, so every instance of this class locks the same object,
   * which is distinct from any interned literal.
   */
  private static String syncFlag = new String("WVDAppEvtLogTest");

  private boolean restartEvts = false;
  public String hostname = "";

  public WVDAppEvtLogTest(String args[])
  {
      super(args);

      fixedTestPeriod = true;
      isNewDynamicInfoTest = true;

      String evtRestart = getValueForParam("eventsDuringRestart");
      // Only null, No or false, in any case, turn restart tracking off; any other value turns it
      // on.
      if(evtRestart == null || (evtRestart.equalsIgnoreCase("No") || evtRestart.equalsIgnoreCase("false")))
         restartEvts = false;
      else 
         restartEvts = true;
      if(restartEvts) {
         installdir = EgInstallInfo.getInstallDir();
         installdir = installdir + "/agent/logs/WVDAppEvtLog.log";
         f = new File(installdir);
         htprevApptimeValue = new Hashtable();
         	// The file entry is keyed by reportingName, so tests with the same reporting name
         	// share one saved time.
         	infoName = reportingName;
         readLongFromFile();
      }
  }

  private void readFromFile(){
	    synchronized(syncFlag) {
          try {
                  if(!f.exists())
                   return;
                  dis = new DataInputStream(new FileInputStream(f));
                  String tmpStr = null;
                  StringTokenizer st = null;
                  String evtType = null;
                  Long etValue = null;
                  // each line is stored as <name>=<last run time>
                  while((tmpStr=dis.readLine()) != null ){
                      // A line without '=' or with a non-numeric value throws. The catch below
                      // then ends reading, and entries parsed before it stay in the table.
                      st = new StringTokenizer(tmpStr,"=");
                      evtType = st.nextToken();
                      etValue = Long.parseLong(st.nextToken());
                      htprevApptimeValue.put(evtType,new Long(etValue.longValue()));
                  }
                }
               catch(Exception e){
                  e.printStackTrace();
              }
                finally{
                  try{
                      dis.close();
                  }catch(Exception te){

                  }
                  dis = null;
                }
            }
  }

  private void readLongFromFile() {
       readFromFile();
       try{
            // If the file has no entry for this name, lastRunTime keeps the value it already had.
            if(htprevApptimeValue.containsKey(infoName)){
             Long obj = ((Long)htprevApptimeValue.get(infoName));
             this.lastRunTime = obj.longValue();
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
      }      
      
  }

  private void writeToFile(){
      synchronized(syncFlag) {
            try{
                // FileOutputStream truncates the file, so the whole table is rewritten, one
                // name=value line per entry, for example MyTest=12345.
                dos = new DataOutputStream(new FileOutputStream(f));
                Enumeration keys = htprevApptimeValue.keys();
                String key = null;
                Long newCountStr = null;
                String temp = null;
                while(keys.hasMoreElements()){
                    key = (String)keys.nextElement();
                    newCountStr = ((Long)htprevApptimeValue.get(key));
                    temp = key + "=" + newCountStr;
                    dos.writeBytes(temp);
                    dos.writeBytes("\n");
            dos.flush();
        }
      }catch(Exception e){
                e.printStackTrace();
      }
      finally{
                try{
                    dos.close();
                }catch(Exception te){

                }
                dos = null;
            }          
        }
   }  
  /**
     * Stores the last run time of this instance, keyed by its
     * reporting name, in the shared state file.
     */
    private void writeLongToFile()
	{
        synchronized(syncFlag) {
            // Re-reading under the lock merges entries saved by other instances since this one
            // last read, so the rewrite does not drop them. The nested locks on syncFlag inside
            // the called methods are re-entrant.
            readFromFile();
            htprevApptimeValue.put(infoName,new Long(this.lastRunTime));
            writeToFile();
        }    
   }

   public void computeMeasures(Hashtable objHTcontrolDetails)
   {
        // Agentless runs add no measures and leave the state file untouched.
        if(meAgentless) {
           return;
        }

	hostname       = EgInstallInfo.getHostNameFromCommand();

	try {
            ArrayList filterValues = new ArrayList();

       		 // When readLog returns false, nothing is measured and lastRunTime is not saved.
       		 if (!this.readLog()){
			return;
         	 }

		Hashtable hashNew = getLogEntries();
        	Enumeration filterKeys = filtersHash.keys();
                while(filterKeys.hasMoreElements()) {
        		   filterValues = new ArrayList();
                           String key = (String)filterKeys.nextElement();
                           Vector<Double> values = filterType(hashNew, key);
                           // A filter needs at least three values, or five when measureCount is 5.
                           // Shorter results are skipped, so that key gets no row this run.
                           if(values == null || values.size() < 3 || ((measureCount==5) && values.size() < 5))
                           {
                                 continue;
                           }
        		   filterValues.add((Double)values.get(0));
        		   filterValues.add((Double)values.get(1));
        		   filterValues.add((Double)values.get(2));
        		   if (measureCount==5){
            	        	    filterValues.add((Double)values.get(3));
            	                    filterValues.add((Double)values.get(4));
        		   }
			   // WVDAppEvtLogTest_DD gets the filter key back from this name by dropping
			   // everything up to the first colon.
			   String nickname = hostname +":"+key;

        		   addNewMeasure(nickname, filterValues);
                }
		// Saved once after all filters, and only when the constructor set up f and infoName for
		// restart tracking.
		if(restartEvts) 
       		   writeLongToFile();
         } catch(Exception e) {
            System.out.println("Exception in WVDAppEvtLogTest "+e.toString());
            e.printStackTrace();
         }
   }

}
