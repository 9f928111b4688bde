/*
 * Turns each device's reachability, status and discovery time into three numeric measures and
 * registers them with addNewMeasure. computeMeasures first calls collectMeasures, then reads the
 * device table from measureHashtable. Each value in that table is a list of four strings read by
 * position. A value of -5 marks a measure that could not be derived, and the isFirst flag keeps
 * the "no devices" message to one log line per instance.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSDWDevDetailTest  extends CiscoSDWANBase {
	
	/**
	 * Cleared after the first empty pass, so later empty passes return without logging again.
	 */
	private boolean isFirst = true;
	SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	
	public void computeMeasures(Hashtable eachdeviceTable) { 
		try {                                                                                                                                                                                                           
			collectMeasures();
			// Must come after collectMeasures, which fills measureHashtable; the key is this
			// test's reportingName with a fixed suffix.
			Hashtable devDetailHash = (Hashtable) measureHashtable.get(reportingName + "_Device_DetailHash");
			printOut("Device Detail Hash ==>" + devDetailHash);
			
			if((devDetailHash == null || devDetailHash.size() == 0)){
                  if(isFirst){
                	  putInfoMessageToLogfile("No devices configured for " + targetHost);
                	  isFirst = false;
                  }
                  return; 
            }
			
			Enumeration devDetailHashKeys = devDetailHash.keys();

			while(devDetailHashKeys.hasMoreElements()){
				String eachKeys = (String) devDetailHashKeys.nextElement();					
				ArrayList devDetailList = (ArrayList) devDetailHash.get(eachKeys);
				// Positions are 0 hostname, 1 reachability, 2 status and 3 discovery time in epoch
				// milliseconds; a shorter list throws and ends the whole pass in the catch below.
				String hostname = (String) devDetailList.get(0);
				String reach = (String) devDetailList.get(1);
				String status = (String) devDetailList.get(2);
				String devdiscoverytime = (String) devDetailList.get(3);
				
				// -5 stays when the text is null, blank or "--", which keeps unknown apart from 0
				// and 1.
				double reachFlag = -5;
				double statusFlag = -5;
				double disTimeFlag = -5;
				
				if(reach != null && reach.trim().length() > 0 && !reach.equals("--")) {
					// Any other non-blank text, such as "unreachable", gives 0.
					if(reach.equalsIgnoreCase("reachable")){
						reachFlag = 1.0;
					}else{
						reachFlag = 0.0; 
					}
				}
								
				if(status != null && status.trim().length() > 0 && !status.equals("--")) {
					if(status.equalsIgnoreCase("normal")){
						statusFlag = 1.0;
					}else{
						statusFlag = 0.0; 
					}
				}
				// minutes elapsed since the device was discovered
				Long presentMillis = System.currentTimeMillis(); 
				double devdiscoverytimeLong = getDoubleValue(devdiscoverytime.trim());
				
				// Example: a discovery time 1,800,000 ms before now gives 1,800,000 / 60,000 = 30
				// minutes; a future or unparsable time leaves -5.
				if(devdiscoverytimeLong > 0){
					double diffLong = (presentMillis - devdiscoverytimeLong);
					if(diffLong > 0){
						disTimeFlag = diffLong / (1000 * 60);
					}
				}
								 
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(reachFlag));
				measureList.add(new Double(statusFlag));
				measureList.add(new Double(disTimeFlag));
				// Example: hostname "edge1" and key "k1" give the measure name "edge1-k1", with
				// values in the order reach, status, minutes.
				String info = hostname +"-"+ eachKeys;
				 
				printOut("Info ==>" + info + " measureList ==>" + measureList);
				addNewMeasure(info, measureList);
			}
		}catch (Exception e) {
			putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
			e.printStackTrace();
		}
	}
	
	
	private double getDoubleValue(String tempValue) {

		// Returns the parsed number unchanged, or -5 for null, empty, "-" or unparsable text,
		// logging the parse failure.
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

	
	public CisSDWDevDetailTest(String args[]) {
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		
	}
	
	public static void main(String[] args) {
		// Runs one standalone collection pass with the command-line arguments and an empty table.
		CisSDWDevDetailTest test = new CisSDWDevDetailTest(args);
		Hashtable tempTable = new Hashtable();
		test.computeMeasures(tempTable);
	}
}
