/*
 * Runs a PowerShell script that reports ethernet ports, one '#~#'-separated row per port. Each row
 * becomes three numeric measures (operability, speed, role) keyed by moid. Each run also rebuilds
 * ddHash with nine descriptive fields per port, which CIsEthPortTest_DD reads through the public
 * field after computeMeasures; freeTest clears it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/************************************************************************************
 * Test to identify the operability, speed and role states of the UCS ethernet ports *
 * for the given Host.                          	 								 *
 *******************************************************************************
 */
public class CIsEthPortTest extends CIsTestBase {
	/**
	 * Maps moid to [moid, Model, Parentdn, Presence, Rev, serial, Vendor, EthernetTRunkDesc,
	 * ifRole].
	 */
	public Hashtable ddHash = new Hashtable() ;

  public CIsEthPortTest(String[] cmdArgs) {
    super(cmdArgs);
  }
    public void freeTest() {
     ddHash = new Hashtable() ;
  }

  public void computeMeasures(Hashtable context) {
    try {

        // Reset ahead of the credential check, so a failed check or empty output leaves the detail
        // step nothing from an earlier run.
        ddHash = new Hashtable() ;

    	/* stop if the credentials are not valid */
    	if (!isValidUserPwd())
    		return;
    	/*get the install dir*/
    	String scriptPath = EgInstallInfo.getInstallDir() + "/lib/CIsEthPortTest.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEthPortTest.ps1";
		}
		// The key ID and key file path go to the script as two single-quoted arguments, and each
		// returned line is one port row.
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
			// Twelve tokens are needed: the moid, three state tokens at indices 1 to 3 and eight
			// detail tokens at 4 to 11. Shorter rows are skipped and extra tokens are ignored.
			if (instanceKeysList.size() >= 12)
			{
		      //get all the required values for computation
              String moid					= (String) instanceKeysList.get(0);
		      String OperState 				=(String) instanceKeysList.get(1);
		      String OperSpeed 				=(String) instanceKeysList.get(2);
      		  String mode 					=(String) instanceKeysList.get(3);
		      //get DD value
		      String Model 					=(String) instanceKeysList.get(4);
		      String Parentdn 				=(String) instanceKeysList.get(5);
		      String Presence 				=(String) instanceKeysList.get(6);
		      String Rev 					=(String) instanceKeysList.get(7);
	 		  String serial 				=(String) instanceKeysList.get(8);
	 		  String Vendor 				=(String) instanceKeysList.get(9);
	 		  String EthernetTRunkDesc 		=(String) instanceKeysList.get(10);
	 		  // Token 11 (ifRole) only goes into the detail list; the role measure comes from
	 		  // token 3 (mode).
	 		  String ifRole 				=(String) instanceKeysList.get(11);
			  DDValueList = new ArrayList();
			  DDValueList.add(moid);
			  DDValueList.add(Model);
			  DDValueList.add(Parentdn);
			  DDValueList.add(Presence);
			  DDValueList.add(Rev);
			  DDValueList.add(serial);
			  DDValueList.add(Vendor);
			  DDValueList.add(EthernetTRunkDesc);
			  DDValueList.add(ifRole);
			  // A repeated moid overwrites the earlier entry.
			  ddHash.put(moid, DDValueList);	
		      //calculate equipment operability value
			  double operValue 				= getEquipmentOperabilityState(OperState);
			  double speedValue 			= getEthPortSpeed(OperSpeed);
		      double modeStatus 			= getEthPortRoleState(mode);

		      //create a ArrayList of measure values
		      ArrayList measureValuesArray = new ArrayList();

		      //add values to the arrayList. ORDERING IS VERY IMPORTANT
		      measureValuesArray.add(new Double(operValue));
		      measureValuesArray.add(new Double(speedValue));
		      measureValuesArray.add(new Double(modeStatus));
		            	
		      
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
