/*
 * Tracks each device's reboot history between runs and reports whether new reboots appeared, along
 * with the history length. The table under reportingName plus "_RebootHash" maps a key to (time,
 * reason) rows. Each row becomes one string: the formatted time, the shared separator and the
 * reason. The strings are compared with ddHash, the previous list per key, and any new ones are
 * stored in currDDHash; the diagnosis class reads both tables. The comparison must run before
 * ddHash is replaced for that key.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class CisSDWRebtHstryTest extends CiscoSDWANBase {
	
	private boolean isFirst = true;
	/**
	 * Shared by all instances and filled once in the constructor from EgTesterInfo; sync0 is the
	 * lock guarding that fill.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Formatted history per key from the last run that had entries; public so the diagnosis class
	 * can read it.
	 */
	public Hashtable ddHash = new Hashtable();
	SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	/**
	 * Holds only the entries missing from the previous history, for keys whose list grew.
	 */
	public Hashtable currDDHash = new Hashtable();
	
	public void computeMeasures(Hashtable eachdeviceTable) { 
		try {                                                                                                                                                                                                           
			collectMeasures();
			Hashtable rebootHahs = (Hashtable) measureHashtable.get(reportingName + "_RebootHash");
			printOut("Reboot Detail Hash ==>" + rebootHahs);
			
			if((rebootHahs == null || rebootHahs.size() == 0)){
                  if(isFirst){
                	  putInfoMessageToLogfile("No reboot happened for " + targetHost);
                	  isFirst = false;
                  }
                  return; 
            }
			
			Enumeration rebootHashKeys = rebootHahs.keys();
			
			while(rebootHashKeys.hasMoreElements()){
				String eachKeys = (String) rebootHashKeys.nextElement();					
				ArrayList reboot = (ArrayList) rebootHahs.get(eachKeys);
				
				// This row count becomes the second measure.
				double count = reboot.size();
				
				ArrayList rebootHashArryList = new ArrayList();
				
				if(reboot != null && reboot.size() > 0){
					
					for(int i=0; i<reboot.size(); i++){
						ArrayList rebootList = (ArrayList) reboot.get(i);				
						String time = (String) rebootList.get(0);
						String reason = (String) rebootList.get(1);
						
						// The time is epoch milliseconds parsed as a double and truncated to long;
						// unparsable text gives -5.
						long timeInLong = (long)getDoubleValue(time.trim());
						String date = null;
						// The shared formatter is set to the "IST" zone before each use.
						sdf.setTimeZone(TimeZone.getTimeZone("IST"));
						date = sdf.format(timeInLong);
						
						String HashInfo = date + fieldSep + reason;
						if(HashInfo != null){
							rebootHashArryList.add(HashInfo);
						}
					}
				}
				
				ArrayList measureList = new ArrayList();
				
				// a reboot is reported when the history grew since the previous run
				if(ddHash != null && ddHash.size() > 0 && ddHash.containsKey(eachKeys)){
						
					ArrayList rebootHashVal = (ArrayList) ddHash.get(eachKeys);
					int valLen = rebootHashVal.size();
					
					// Growth is judged by length, and the new entries are those not found in the
					// old list; example: old [a, b] and now [a, b, c] give measure 1 and
					// currDDHash gets [c].
					if(rebootHashArryList.size() > valLen){
						measureList.add(new Double(1.0));
						ArrayList hashValDiff = new ArrayList();
						for(int j=0; j<rebootHashArryList.size(); j++){						
							String val = (String) rebootHashArryList.get(j);						 
							if(!rebootHashVal.contains(val)){							
								hashValDiff.add(val);							
								currDDHash.put(eachKeys, hashValDiff);
							}
						}
					}else{
						measureList.add(new Double(0.0));
					}
			}else{
					measureList.add(new Double(0.0));
				}
				
				// The list is [rebooted flag, row count].
				measureList.add(new Double(count));
				printOut("Info ==>" + eachKeys + " measureList ==>" + measureList);
				addNewMeasure(eachKeys, measureList);
				
				// Only a non-empty history replaces the stored one, and this happens after the
				// comparison above.
				if(count > 0.0){		
					ddHash.put(eachKeys, rebootHashArryList);
				}
			}
		}catch (Exception e) {
			putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
			e.printStackTrace();
		}
	}
	
	private double getDoubleValue(String tempValue) {

		double correctNum = -5;
		
		try {
			if (tempValue != null && tempValue.length() > 0
					&& !tempValue.equals("-")) {
				correctNum = Double.parseDouble(tempValue);
				
			}
		} catch (Exception ee) {
			correctNum = -5;
			putErrorMessageToLogfile("Exception occured in getDoubleValue() for "
					+ targetHost + " " + ee.toString());
		}

		return correctNum;
	}
	
	
	public CisSDWRebtHstryTest(String args[]) {
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		
		// Double-checked under sync0 so the separator is fetched once, even when instances are
		// created concurrently.
		if(fieldSep.length()==0){
			
			synchronized(sync0){
				
				if(fieldSep.length()==0){
					EgTesterInfo eg =new EgTesterInfo("agent");
					fieldSep = eg.getDDSeparator1();
				}
			}
		}
	}
	
	public static void main(String[] args) {
		// Runs one standalone collection pass with the command-line arguments.
		CisSDWRebtHstryTest test = new CisSDWRebtHstryTest(args);
		Hashtable tempTable = new Hashtable();
		test.computeMeasures(tempTable);
	}
}
