/*
 * Converts the disk usage table gathered by collectMeasures into five measures per entry: an
 * enabled flag, size, used, free and percent used. Each row of the table under reportingName plus
 * "_Disk_UsageHash" is a list of five strings. The numbers are passed through the unit-aware
 * getDoubleValue before addNewMeasure is called with the table key. Unknown values are reported as
 * -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSDWDiskTest extends CiscoSDWANBase {
	
	private boolean isFirst = true;
	
	public void computeMeasures(Hashtable eachdeviceTable) { 
		try {                                                                                                                                                                                                           
			collectMeasures();
			Hashtable diskusageHash = (Hashtable) measureHashtable.get(reportingName + "_Disk_UsageHash");
			printOut("Disk Usage Hash ==>" + diskusageHash);
			
			if((diskusageHash == null || diskusageHash.size() == 0)){
                  if(isFirst){
                	  putInfoMessageToLogfile("No Disk relevant data available for " + targetHost);
                	  isFirst = false;
                  }
                  return; 
            }
			
			Enumeration diskusageHashKeys = diskusageHash.keys();

			while(diskusageHashKeys.hasMoreElements()){
				String eachKeys = (String) diskusageHashKeys.nextElement();					
				ArrayList diskusgeList = (ArrayList) diskusageHash.get(eachKeys);
				// Positions are 0 size, 1 status, 2 used, 3 free and 4 percent used; a missing
				// position throws and ends the pass in the catch.
				String size = (String) diskusgeList.get(0);
				String status = (String) diskusgeList.get(1);
				String used = (String) diskusgeList.get(2);
				String free = (String) diskusgeList.get(3);
				String percentused = (String) diskusgeList.get(4);
				
				double statusFlag = -5;
				
				if(status != null && status.trim().length() > 0 && !status.equals("-")) {
					// Only "enabled", in any case, gives 1; other non-blank text gives 0 and null,
					// blank or "-" keeps -5.
					if(status.equalsIgnoreCase("enabled")){
						statusFlag = 1.0;
					}else{
						statusFlag = 0.0; 
					}
				}
				
				double diskSizeAPIC = getDoubleValue(size.trim());
				double diskUsed = getDoubleValue(used.trim());
				double diskUnused = getDoubleValue(free.trim());
				// Percent used also goes through the suffix conversion, so a plain number is kept
				// and only rounded.
				double diskPercentUsed = getDoubleValue(percentused.trim());
								 
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(statusFlag));
				measureList.add(new Double(diskSizeAPIC));
				measureList.add(new Double(diskUsed));
				measureList.add(new Double(diskUnused));
				measureList.add(new Double(diskPercentUsed));
				
				printOut("Info ==>" + eachKeys + " measureList ==>" + measureList);
				addNewMeasure(eachKeys, measureList);
			}
		}catch (Exception e) {
			putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
		}
	}
	
	// converts values with an m/k/g unit suffix to GB
	private double getDoubleValue(String tempValue) {

		double correctNum = -5;
		
		try {
			
			if (tempValue != null && tempValue.length() > 0
					&& !tempValue.equals("-")) {

				tempValue = tempValue.toLowerCase();

				// The suffix is searched anywhere in the lowercased text and "m" is tested first,
				// so the first matching branch wins; "512M" gives 512 / 1024 = 0.5 and "2048k"
				// gives 2048 / 1,048,576 ≈ 0.00195.
				if (tempValue.indexOf("m") > -1) {
					correctNum = Double.parseDouble(tempValue.substring(0,
							tempValue.indexOf("m")));
					if (correctNum > 0) {
						correctNum = (double) (correctNum / 1024);
					}
				} else if (tempValue.indexOf("k") > -1) {
					correctNum = Double.parseDouble(tempValue.substring(0,
							tempValue.indexOf("k")));
					if (correctNum > 0) {
						correctNum = (double) (correctNum / (1024 * 1024));
					}

				} else if (tempValue.indexOf("g") > -1) {
					correctNum = Double.parseDouble(tempValue.substring(0,
							tempValue.indexOf("g")));
				} else {
					correctNum = Double.parseDouble(tempValue);
				}
			}

			// Zero and negative results, including -5, are not rounded.
			if (correctNum > 0) {
				correctNum = roundDouble(correctNum);
			}

		} catch (Exception ee) {
			// Text before the suffix that is not a number lands here too and yields -5.
			correctNum = -5;
			putErrorMessageToLogfile("Exception occured in getDoubleValue() for "
					+ targetHost + " " + ee.toString());
		}

		return correctNum;
	}
	
	
	public CisSDWDiskTest(String args[]) {
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		
	}
	
	public static void main(String[] args) {
		// Runs one standalone collection pass with the command-line arguments.
		CisSDWDiskTest test = new CisSDWDiskTest(args);
		Hashtable tempTable = new Hashtable();
		test.computeMeasures(tempTable);
	}
}
