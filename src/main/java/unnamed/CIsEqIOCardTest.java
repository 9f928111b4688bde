/*
 * Runs a PowerShell script that reports IO cards, one '#~#'-separated row per card, and turns each
 * row into three numeric state measures keyed by the card's moid. computeMeasures also rebuilds
 * ddHash with each card's descriptive fields, and CIsEqIOCardTest_DD reads them through the public
 * field. Those details therefore exist only after computeMeasures has run on the same instance,
 * and freeTest discards them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/************************************************************************************
 * Test to report the operability, presence and equipment states of the UCS IOCards *
 * of the given host.                                                               *
 *******************************************************************************
 */
public class CIsEqIOCardTest extends CIsTestBase {

	/**
	 * Maps each card moid to its nine detail strings. It is public because the detail class reads
	 * it directly.
	 */
	public Hashtable ddHash = new Hashtable() ;
  public CIsEqIOCardTest(String[] cmdArgs) {
    super(cmdArgs);
  }
    public void freeTest() {
     ddHash = new Hashtable() ;
  }
  public void computeMeasures(Hashtable context) {
    try {
    	
    	// Cleared before the credential check, so a failed check or empty script output leaves no
    	// details from an earlier run.
    	ddHash = new Hashtable() ;
    	
    	/* stop if the credentials are not valid */
    	if (!isValidUserPwd())
    		return;
    	/*get the install dir*/
    	String scriptPath = EgInstallInfo.getInstallDir() + "/lib/CIsEqIOCardTest.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEqIOCardTest.ps1";
		}
		// The key ID and the key file path are each passed in single quotes as two script
		// arguments, and each returned element is treated as one card row.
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
			// Twelve tokens are required. A shorter row is skipped without any measure or detail
			// entry, and tokens past index 11 are ignored.
			if (instanceKeysList.size() >= 12)
			{
		      //get all the required values for computation
              String moid					= (String) instanceKeysList.get(0);
		      String OperState 				=(String) instanceKeysList.get(1);
		      String SensorState 			=(String) instanceKeysList.get(2);
      		  String State 					=(String) instanceKeysList.get(3);
		      //get DD value
		      String Model 					=(String) instanceKeysList.get(4);
		      String OperQualifier 			=(String) instanceKeysList.get(5);
		      String Presence 				=(String) instanceKeysList.get(6);
	 		  String Revision				=(String) instanceKeysList.get(7);
	 		  String Serial 				=(String) instanceKeysList.get(8);
	 		  String Vendor 				=(String) instanceKeysList.get(9);
	 		  String entityVolume 		  	=(String) instanceKeysList.get(10);
	 		  String parentDnMoId			=(String) instanceKeysList.get(11);
			  DDValueList = new ArrayList();
			  DDValueList.add(moid);
			  DDValueList.add(Model);
			  DDValueList.add(OperQualifier);
			  DDValueList.add(Presence);
			  DDValueList.add(Revision);
			  DDValueList.add(Serial);
			  DDValueList.add(Vendor);
			  DDValueList.add(entityVolume);
			  DDValueList.add(parentDnMoId);
			  // A repeated moid overwrites the earlier detail list, so the detail line reflects
			  // the last row for that card.
			  ddHash.put(moid, DDValueList);	
				
		      //calculate equipment operability value
			  double operValue = getEquipmentOperabilityState(OperState);
			  // The presence measure is derived from token 2 (SensorState). The token at index 6,
			  // named Presence, only goes into the detail list.
			  double presenceValue = getEquipmentPresenceState(SensorState);
		      double sensorState = getEquipmentState(State);
				    	                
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
      // Any exception ends the loop, and rows handled before it keep their ddHash entries.
      System.out.println("[" + entity + "]" + " Exception occured while calling the computeMeasures method "+e);
	  String strStackTrace = EgInstallInfo.getStackTraceAsString(e);
	  logToErrorFile("ERROR",entity,strStackTrace);
	  e.printStackTrace();
    }
  }
}
