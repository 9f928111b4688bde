/*
 * Runs a PowerShell script that reports power supply units, one '#~#'-separated row per unit. Each
 * row becomes three numeric measures (operability, presence, sensor threshold) keyed by moid. Each
 * run also rebuilds ddHash with the unit's model, revision, serial and vendor, which
 * CIsEqPSUTest_DD reads through the public field after computeMeasures; freeTest empties it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/************************************************************************************
 * Test to identify the operability, presence and sensor states of the UCS 		 *
 * equipment PSU of the given host             			                		 *
 *******************************************************************************
 */

public class CIsEqPSUTest extends CIsTestBase {
	/**
	 * Maps moid to a five-element list: moid, Model, Revision, Serial, Vendor.
	 */
	public Hashtable ddHash = new Hashtable() ;

  public CIsEqPSUTest(String[] cmdArgs) {
    super(cmdArgs);
  }

  public void freeTest() {
	     ddHash = new Hashtable() ;
	  }
  public void computeMeasures(Hashtable context) {
    try {
    	// Reset before the credential check, so a rejected login or empty script output leaves no
    	// stale details for the detail step.
    	ddHash = new Hashtable() ;

    	/* stop if the credentials are not valid */
    	if (!isValidUserPwd())
    		return;
    	/*get the install dir*/
    	String scriptPath = EgInstallInfo.getInstallDir() + "/lib/CIsEqPSUTest.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEqPSUTest.ps1";
		}
		// The key ID and key file path are each wrapped in single quotes as script arguments, and
		// every returned line is one unit row.
		ArrayList commands = getCommandOutput(scriptPath+" '"+keyID+"' '"+keyFilePath + "'");
		int ilgth = commands.size();
		if(ilgth==0)
			return;
		
		for (int m = 0; m < ilgth; m++)
		{
			ArrayList instanceKeysList;
			ArrayList DDValueList;
			String TempSt = (String) commands.get(m);
			if (TempSt == null || TempSt.trim().length() == 0)
				continue;
			instanceKeysList = myTokenizer(TempSt, "#~#");
			// At least eight tokens are needed. Shorter rows are skipped entirely, and any tokens
			// past index 7 are ignored.
			if (instanceKeysList.size() >= 8)
			{
              //get moid and other values for computation
	          String moid;
		      String OperState;
		      String Presence;
		      String SensorState;
		      moid					=(String) instanceKeysList.get(0);
		      OperState 			=(String) instanceKeysList.get(1);
		      Presence 				=(String) instanceKeysList.get(2);
      		  SensorState 			=(String) instanceKeysList.get(3);
		      //get DD value
		      String Model;
		      String Revision;
		      String Serial;
		      String Vendor;
		      Model 				=(String) instanceKeysList.get(4);
		      Revision 				=(String) instanceKeysList.get(5);
		      Serial 				=(String) instanceKeysList.get(6);
		      Vendor 				=(String) instanceKeysList.get(7);
			  DDValueList = new ArrayList();
			  DDValueList.add(moid);
			  DDValueList.add(Model);
			  DDValueList.add(Revision);
			  DDValueList.add(Serial);
			  DDValueList.add(Vendor);
			  // A repeated moid replaces the earlier entry, so the last row for a unit wins.
			  ddHash.put(moid, DDValueList);			  	
		      //calculate equipment operability value
			  double operValue;
	      	  operValue    				= getEquipmentOperabilityState(OperState);
			  double presenceValue 		= getEquipmentPresenceState(Presence);
		      double sensorState 		= getEquipmentSensorThresholdStatus(SensorState);
				    	                
		      //create a ArrayList of measure values
		      ArrayList measureValuesArray = new ArrayList();
              //add values to the arrayList. ORDERING IS VERY IMPORTANT
		      measureValuesArray.add(new Double(operValue));
		      measureValuesArray.add(new Double(presenceValue));
		      measureValuesArray.add(new Double(sensorState));
		      addNewMeasure( moid, measureValuesArray);
			}			
		}
    }
    catch(Exception e){
      // An exception stops the loop, and rows handled before it keep their ddHash entries.
      System.out.println("[" + entity + "]" + " Exception occured while calling the computeMeasures method "+e);
	  String strStackTrace = EgInstallInfo.getStackTraceAsString(e);
	  logToErrorFile("ERROR",entity,strStackTrace);
	  e.printStackTrace();
    }
  }
}
