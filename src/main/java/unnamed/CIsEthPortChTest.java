/*
 * Runs a PowerShell script that reports ethernet port channels, one '#~#'-separated row per
 * channel, and turns each row into four numeric measures keyed by moid. Each run also rebuilds
 * ddHash with seven descriptive fields per channel. CIsEthPortChTest_DD reads these through the
 * public field once computeMeasures has run, and freeTest clears them between runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/************************************************************************************
 * Test to identify the operability, speed, admin and role states of the			 *
 * UCS ethernet port channels for the given Host.                         			 *
 *******************************************************************************
 */
public class CIsEthPortChTest extends CIsTestBase {
	/**
	 * Maps moid to [moid, Model, Parentdn, Presence, Rev, SN, Vendor].
	 */
	public Hashtable ddHash = new Hashtable() ;

  public CIsEthPortChTest(String[] cmdArgs) {
    super(cmdArgs);
  }
    public void freeTest() {
     ddHash = new Hashtable() ;
  }
  public void computeMeasures(Hashtable context) {
    try {

        // Reset before the credential check, so failed credentials or empty output leave no
        // details from a previous run.
        ddHash = new Hashtable() ;

    	/* stop if the credentials are not valid */
    	if (!isValidUserPwd())
    		return;
    	/*get the install dir*/
    	String scriptPath = EgInstallInfo.getInstallDir() + "/lib/CIsEthPortChTest.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEthPortChTest.ps1";
		}
		// The script gets the key ID and key file path as two single-quoted arguments, and each
		// returned line is one channel row.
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
			// Eleven tokens are needed: the moid, four state tokens at indices 1 to 4 and six
			// detail tokens at 5 to 10. Shorter rows are dropped and extra tokens are ignored.
			if (instanceKeysList.size() >= 11)
			{
		      //get all the required values for computation
              String moid					= (String) instanceKeysList.get(0);
		      String OperState 				=(String) instanceKeysList.get(1);
		      String OperSpeed 				=(String) instanceKeysList.get(2);
      		  String switchstate 			=(String) instanceKeysList.get(3);
      		  String fcoemode 				=(String) instanceKeysList.get(4);
		      //get DD value
		      String Model 					=(String) instanceKeysList.get(5);
		      String Parentdn 				=(String) instanceKeysList.get(6);
		      String Presence 				=(String) instanceKeysList.get(7);
		      String Rev 					=(String) instanceKeysList.get(8);
	 		  String SN 					=(String) instanceKeysList.get(9);
	 		  String Vendor 				=(String) instanceKeysList.get(10);

			  DDValueList = new ArrayList();
			  DDValueList.add(moid);
			  DDValueList.add(Model);
			  DDValueList.add(Parentdn);
			  DDValueList.add(Presence);
			  DDValueList.add(Rev);
			  DDValueList.add(SN);
			  DDValueList.add(Vendor);
			  // A repeated moid overwrites the earlier entry.
			  ddHash.put(moid, DDValueList);	
			  
		      //calculate equipment operability value
			  double operValue 				= getEquipmentOperabilityState(OperState);
			  double speedValue 			= getEthPortSpeed(OperSpeed);
		      // Token 3 (switchstate) is mapped by getFCAdminState and token 4 (fcoemode) by
		      // getEthPortRoleState.
		      double switchValue 			= getFCAdminState(switchstate);
		      double FCOEModeStatus 		= getEthPortRoleState(fcoemode);
				    	                
		      //create a ArrayList of measure values
		      ArrayList measureValuesArray = new ArrayList();
		      //add values to the arrayList. ORDERING IS VERY IMPORTANT
		      measureValuesArray.add(new Double(operValue));
		      measureValuesArray.add(new Double(speedValue));
		      measureValuesArray.add(new Double(switchValue));
		      measureValuesArray.add(new Double(FCOEModeStatus));
		            	
		      
		      addNewMeasure( moid, measureValuesArray);
			}
		}
    }
    catch(Exception e){
      // An exception ends the loop, and rows handled before it keep their ddHash entries.
      System.out.println("[" + entity + "]" + " Exception occured while calling the computeMeasures method "+e);
	  String strStackTrace = EgInstallInfo.getStackTraceAsString(e);
	  logToErrorFile("ERROR",entity,strStackTrace);
	  e.printStackTrace();
    }
  }
}
