/*
 * Uploads the detail lines YMRMsgCenTest collected for one message id, sending only lines whose
 * key was absent from the previous call for that id. The entity name carries the id after a
 * leading "+", and the test's MsgCmuntionsCmprng holds each id's last keys.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class YMRMsgCenTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false ;

	
	     /**
         * Constructor
         * @param                 averageTitle String.
         */
	
	public YMRMsgCenTest_DD(String averageTitle) {
		super(averageTitle);
	}

	public void MsgCenterCommunication_dd(String categoryName, String counterName,
			String instanceName, String counterType, String samplingFrequency,
			String measuredEntityName, String measuredEntityType,
			String logSourceName, String logName, String Version,
			EgTest test) {

		String tempDVal = null;

		try{
			YMRMsgCenTest info = (YMRMsgCenTest) test;
			HashMap MessageCenter_DD = info.MessageCenter_DD;
			
			// Returning here skips uploadResults too, so nothing is uploaded this cycle.
			if(MessageCenter_DD == null || MessageCenter_DD.size() == 0){
				return;
			}
			// Without a leading "+", tempDVal stays null, no lines are found, and only the upload
			// runs.
			if(measuredEntityName.startsWith("+")){
				tempDVal= measuredEntityName.substring(1);
			}	
			ArrayList logsLines = (ArrayList) MessageCenter_DD.get(tempDVal);

			if(logsLines != null && logsLines.size() > 0) {

				Hashtable MsgCmuntionsCmpnys = info.MsgCmuntionsCmprng;
				ArrayList details = new ArrayList();
				// Only add lines that were not already reported in the previous cycle
				for(int i =0; logsLines.size()>i ; i++){
					String  logsLine = (String) logsLines.get(i);
					String temp[] = logsLine.split(fieldSep);
					if(temp.length > 6){
						// Key is title plus the fifth field (hours in YMRMsgCenTest's order);
						// lines with seven or fewer fields are skipped.
						String tempKey = temp [0]+temp[4];
						details.add(tempKey);
						if(!MsgCmuntionsCmpnys.containsKey(tempDVal)){				
							info.MsgCmuntionsCmprng.put(tempDVal,new ArrayList());
						}
						if(!((ArrayList)info.MsgCmuntionsCmprng.get(tempDVal)).contains(tempKey)){ 										
							addLine(logsLine);			
						}						
					}
				}
				// Keys are replaced, not merged: if the last call saw a and b and this one sees a
				// and c, only c's line is added and a, c are stored.
				info.MsgCmuntionsCmprng.put(tempDVal,details);
			}

		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "Error occurred while upload dd for "+counterName+" measure"+" -- " + exception);
		}
		try{
			uploadStatus = uploadResults(categoryName, counterName, counterType,
					samplingFrequency, measuredEntityName, measuredEntityType,
					logSourceName, logName, Version);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			String exception = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "Error occurred while upload dd for "+counterName+" measure"+" -- " + exception);
		}
}
}
