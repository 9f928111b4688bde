/*
 * Builds ten measures for every interface row of every device in the table stored under
 * reportingName plus "_IntefaceHash". Each table value is a list of rows, and each row is a list
 * of thirteen strings read by position. Rows are first gathered in valueHash under the table key
 * plus ":" plus the admin state, so repeated keys are merged. The merged entries are then passed
 * to addNewMeasure. Status strings become 1, 0 or -5, and counters are parsed as plain numbers
 * without unit scaling.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSDWInterfaceTest  extends CiscoSDWANBase {
	
	private boolean isFirst = true;
	

	public void computeMeasures(Hashtable eachdeviceTable) { 
		try {                                                                                                                                                                                                   
			collectMeasures();
			Hashtable interfaceHash = (Hashtable) measureHashtable.get(reportingName + "_IntefaceHash");
			printOut("Interface Detail Hash ==>" + interfaceHash);
			
			if((interfaceHash == null || interfaceHash.size() == 0)){
                  if(isFirst){
                	  putInfoMessageToLogfile("No Interfaces available for " + targetHost);
                	  isFirst = false;
                  }
                  return; 
            }
			
			Enumeration interfaceHashKeys = interfaceHash.keys();
			Hashtable valueHash = new Hashtable();
			while(interfaceHashKeys.hasMoreElements()){
			
				String eachKeys = (String) interfaceHashKeys.nextElement();
				
				ArrayList interfaceList = (ArrayList) interfaceHash.get(eachKeys);
				
				if(interfaceList != null && interfaceList.size() > 0){
					
					for(int i=0; i<interfaceList.size(); i++){
						
						ArrayList fileFile = (ArrayList) interfaceList.get(i);
						// Row positions are 0 name, 1 admin state, 2 oper state, 3 protocol state,
						// 4 speed, 5 input errors, 6 input packets, 7 CRC, 8 collisions, 9 frame
						// errors, 10 runts, 11 last change in epoch ms and 12 discards; a shorter
						// row throws and ends the pass.
						String name = (String) fileFile.get(0);					
						String adminSta = (String) fileFile.get(1);
						String operSta = (String) fileFile.get(2);
						String protocolSta = (String) fileFile.get(3);
						String speed = (String) fileFile.get(4);
						String inputError = (String) fileFile.get(5);
						String inputPackets = (String) fileFile.get(6);
						String inputCRC = (String) fileFile.get(7);
						String inputCollision = (String) fileFile.get(8);
						String intputFrame = (String) fileFile.get(9);
						String runt = (String) fileFile.get(10);
						String lastChange = (String) fileFile.get(11);
						String discards = (String) fileFile.get(12);
						
						
						double operStaFlag = -5;
						double protocolStaFlag = -5;		
						double lastChangeTime = -5;
						
						if(operSta != null && operSta.trim().length() > 0 && !operSta.equals("--")) {
							// Either "up" or "if-oper-state-ready" counts as operational; other
							// non-blank text is 0, and null, blank or "--" stays -5.
							if(operSta.trim().equalsIgnoreCase("up") || operSta.trim().equalsIgnoreCase("if-oper-state-ready")){
								operStaFlag = 1.0;
							}else{
								operStaFlag = 0.0;
							}
						}
						
						if(protocolSta != null && protocolSta.trim().length() > 0 && !protocolSta.equals("--")) {
							// Likewise "up" or "if-state-up" marks the protocol as up.
							if(protocolSta.trim().equalsIgnoreCase("up") || protocolSta.trim().equalsIgnoreCase("if-state-up")){
								protocolStaFlag = 1.0;
							}else{
								protocolStaFlag = 0.0;
							}
						}
						
						double lastChangeInLong = getDoubleValue(lastChange.trim());
						Long presentMillis = System.currentTimeMillis(); 
						
						// Example: a last change 600,000 ms before now gives 600,000 / 60,000 = 10
						// minutes.
						if(lastChangeInLong > 0){
							
							double diffLong = presentMillis - lastChangeInLong;
							
							if(diffLong > 0){
								lastChangeTime = diffLong / (1000 * 60);
							}
						}
						
						// These hold, in order, input errors, input packets, CRC, collisions,
						// frame errors, runts and speed.
						double diskSizeAPIC = getDoubleValue(inputError.trim());
						double diskUsed = getDoubleValue(inputPackets.trim());
						double diskUnused = getDoubleValue(inputCRC.trim());
						double diskPercentUsed = getDoubleValue(inputCollision.trim());
						double diskUnusedPer = getDoubleValue(intputFrame.trim());
						double diskUsedPer = getDoubleValue(runt.trim());
						double percentUsed = getDoubleValue(speed.trim());
						
						ArrayList measureList = new ArrayList();
						// Every list ends with ten values: protocol flag, oper flag, speed, the
						// six input counters in row order and the minutes since last change.
						measureList.add(new Double(protocolStaFlag));
						
						// If the protocol flag is not positive (down or unknown), or the oper flag
						// is not positive, the counters and minutes become -5 while speed is kept;
						// in the protocol branch the oper slot is -5 as well.
						if(protocolStaFlag > 0){
							
							if(operStaFlag > 0){
								measureList.add(new Double(operStaFlag));
								measureList.add(new Double(percentUsed));
								measureList.add(new Double(diskSizeAPIC));
								measureList.add(new Double(diskUsed));
								measureList.add(new Double(diskUnused));
								measureList.add(new Double(diskPercentUsed));
								measureList.add(new Double(diskUnusedPer));
								measureList.add(new Double(diskUsedPer));
								measureList.add(new Double(lastChangeTime));
							}else{
								measureList.add(new Double(operStaFlag));
								measureList.add(new Double(percentUsed));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
							}
							
						}else{
							measureList.add(new Double(-5.0));
							measureList.add(new Double(percentUsed));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
							measureList.add(new Double(-5.0));
						}
						
						// Example: table key "dev1" with admin state "up" gives "dev1:up".
						String info = eachKeys + ":" +adminSta;
						printOut("Info ==>" + info + " valList ==>" + measureList);
						
						if(valueHash != null && valueHash.containsKey(info)){
							// a duplicate entry only replaces the earlier one when it carries a value at index 12
							if(discards != null && discards.trim().length() > 0 && !discards.equals("-")) {								
								valueHash.remove(info);
								valueHash.put(info, measureList);
							}
							
						}else{
							valueHash.put(info, measureList);
						}
						
					}
					
					// Publishing runs after all rows of the current device are gathered, so the
					// row kept for each key is settled before addNewMeasure sees it.
					Enumeration valueHashKeys = valueHash.keys();
					
					while(valueHashKeys.hasMoreElements()){
						
						String info = (String) valueHashKeys.nextElement();
						ArrayList inter = (ArrayList) valueHash.get(info);
						printOut("Info :" + info + " MeasureList ==>" + inter);
						addNewMeasure(info, inter);						
					}
				}
			}
		}catch (Exception e) {
			putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
			e.printStackTrace();
		}
	}
	
	
	private double getDoubleValue(String tempValue) {

		// Plain parse: -5 for null, empty, "-" or unparsable text, logging the failure.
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

	
	public CisSDWInterfaceTest(String args[]) {
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		
	}
	
	public static void main(String[] args) {
		// Runs one standalone collection pass with the command-line arguments.
		CisSDWInterfaceTest test = new CisSDWInterfaceTest(args);
		Hashtable tempTable = new Hashtable();
		test.computeMeasures(tempTable);
	}
}
