/*
 * Copies prebuilt detailed-diagnosis text lines for one instance out of the ddHash table of the
 * measuring MLXTempStTest object, then uploads them. Each line is added and echoed to standard
 * output. The upload still runs after a failure while the lines are being collected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MLXTempStTest_DD extends EgTest_DD{

	boolean uploadStatus=false;
	private MLXTempStTest obj= null;


	public MLXTempStTest_DD(String name) {
		super(name);
	}

	public void tSensor_dd(String mName, String mGroup, String eName, String tName, String cName, String oName, String instanceName, String rfName, String dcName, String mCategory, EgTest mObject) {
		try {
			obj = (MLXTempStTest) mObject;
			Hashtable hashdd = obj.ddHash;
			
			String realINstName = "";
			// The lookup key is the instance name without its leading "+", so "+sensor1" looks up
			// "sensor1".
			if (instanceName.startsWith("+")) {
				realINstName = instanceName.substring(1, instanceName.length());
			}

			// An empty or missing table, or an instance with no entry, adds no lines but still
			// reaches the upload below.
			if ((hashdd != null) && (hashdd.size() > 0)) {
				ArrayList dd_al = (ArrayList) hashdd.get(realINstName);
				if ((dd_al != null) && (dd_al.size() > 0)) {
					for (int i = 0; i < dd_al.size(); i++) {
						String line = (String) dd_al.get(i);
						addLine(line);
						System.out.println("MLXTempStTest_ex_DD ddhash: ddLine: "+line);
						
					}
				}
			}
		}
		catch (Exception e) {
			logToErrorFile("Error", " MLXTempStTest_ex_DD " + e.toString());
			e.printStackTrace();
		}
		// This block is kept apart from the try above so that a lookup failure still leads to an
		// upload attempt.
		try{
			uploadStatus = uploadResults(mName, mGroup, tName, cName, oName, instanceName, rfName, dcName, mCategory);
			return ;
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","MLXTempStTest_ex_DD Exception while uploading");
			return ;
		}
	}
}
