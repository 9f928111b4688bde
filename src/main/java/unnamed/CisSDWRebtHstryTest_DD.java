/*
 * Supplies the detailed-diagnosis lines for the reboot test's two measures. Each method casts the
 * given test to CisSDWRebtHstryTest and reads one of its public tables for the monitored name. It
 * adds every stored string with addLine and then calls uploadResults. isRebooted_dd reads
 * currDDHash, the entries new in the latest run. Reboot_count_dd reads ddHash, the full stored
 * history.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisSDWRebtHstryTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	/**
	 * Holds the last test handled and is reassigned on each call.
	 */
	private CisSDWRebtHstryTest obj = null;
	
	public CisSDWRebtHstryTest_DD(String name){
		super(name);
	}
	
	public void isRebooted_dd(String dbName, String testName, String testInstance, String ci, String ciType, String monCIType, String monCIName, String Param_Name, String Param_Value, String Message, EgTest test){
		
        try {          
              
              obj = (CisSDWRebtHstryTest) test;
              Hashtable currDDHash = obj.currDDHash;
              String hostName = "";
              // The table key is monCIName without its leading "+"; without that prefix, hostName
              // stays empty and is looked up as is.
              if(monCIName.startsWith("+")){
                    hostName = monCIName.substring(1, monCIName.length());
              }
				
                 if (currDDHash != null && currDDHash.size() > 0) {
                        ArrayList rabootList = (ArrayList) currDDHash.get(hostName);
				
                        if (rabootList != null && rabootList.size() > 0) {
                            for (int j = 0; j < rabootList.size(); j++) {
                                String reboot = (String) rabootList.get(j);
                                addLine(reboot);
						
                            }
					
                        }
                }
				
        } catch (Exception e) {
              // A failure while reading, such as a test of another type, is logged and the upload
              // below still runs.
              logToErrorFile("Error", " CisSDWRebtHstryTest_DD " + e.toString());
              e.printStackTrace();
        }
		
        try {
              // The upload runs whether or not lines were added; its result is kept in
              // uploadStatus, but both outcomes return.
              uploadStatus = uploadResults(dbName, testName, ci, ciType, monCIType, monCIName, Param_Name, Param_Value, Message);
              if (uploadStatus) {
                    return;
              }
        } catch (Exception e) {
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
              return;
        }
        return;
	}
	
	public void Reboot_count_dd(String dbName, String testName, String testInstance, String ci, String ciType, String monCIType, String monCIName, String Param_Name, String Param_Value, String Message, EgTest test){
		
        try {          
              
              obj = (CisSDWRebtHstryTest) test;
              // Same flow as isRebooted_dd, but the lines come from ddHash.
              Hashtable ddHash = obj.ddHash;
              String hostName = "";
              if(monCIName.startsWith("+")){
                    hostName = monCIName.substring(1, monCIName.length());
              }
				
                 if (ddHash != null && ddHash.size() > 0) {
                        ArrayList rabootList = (ArrayList) ddHash.get(hostName);
				
                        if (rabootList != null && rabootList.size() > 0) {
                            for (int j = 0; j < rabootList.size(); j++) {
                                String reboot = (String) rabootList.get(j);
                                addLine(reboot);
						
                            }
					
                        }
                }
				
        } catch (Exception e) {
              logToErrorFile("Error", " CisSDWRebtHstryTest_DD " + e.toString());
              e.printStackTrace();
        }
		
        try {
              uploadStatus = uploadResults(dbName, testName, ci, ciType, monCIType, monCIName, Param_Name, Param_Value, Message);
              if (uploadStatus) {
                    return;
              }
        } catch (Exception e) {
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
              return;
        }
        return;
	}
	
}
