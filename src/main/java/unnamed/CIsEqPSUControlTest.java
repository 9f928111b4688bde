package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

/************************************************************************************
 * Test to report the operability, output and input power, cluster and redundancy	 *
 * states of the UCS equipment power supply units of the given host.				 *
 *******************************************************************************
 */
public class CIsEqPSUControlTest extends CIsTestBase {

  public CIsEqPSUControlTest(String[] cmdArgs) {
    super(cmdArgs);
  }

  public void computeMeasures(Hashtable context) {
    try {

    	/* stop if the credentials are not valid */
    	if (!isValidUserPwd())
    		return;
    	/*get the install dir*/
    	String scriptPath = EgInstallInfo.getInstallDir() + "/lib/CIsEqPSUControlTest.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CIsEqPSUControlTest.ps1";
		}
		ArrayList commands = getCommandOutput(scriptPath+" '"+keyID+"' '"+keyFilePath + "'");
		int ilgth = commands.size();
		if(ilgth==0)
			return;
		for (int m = 0; m < ilgth; m++)
		{
			ArrayList instanceKeysList;
			String TempSt = (String) commands.get(m);
			if (TempSt == null || TempSt.trim().length() == 0)
				continue;
			instanceKeysList = myTokenizer(TempSt, "#~#");
			// Six fields are required: moid, then operability, output power, input power, cluster
			// and redundancy states; shorter lines are skipped.
			if (instanceKeysList.size() >= 6)
			{
		      //get all the required values for computation
              String moid				=(String) instanceKeysList.get(0);
		      String OperState 			=(String) instanceKeysList.get(1);
		      String OutPower 			=(String) instanceKeysList.get(2);
      		  String InputPower 		=(String) instanceKeysList.get(3);
		      String Cluster 			=(String) instanceKeysList.get(4);
		      String Redundancy 		=(String) instanceKeysList.get(5);
		      
		      //calculate equipment operability value
              double operValue    		= getEquipmentOperabilityState(OperState);
			  // Output and input power share one mapping, so both measures use the same scale.
			  double outPValue	 		= getPSUPowerState(OutPower);
		      double inPValue	 		= getPSUPowerState(InputPower);
		      double clusterValue 		= getPSUClusterState(Cluster);
		      double redundancyValue 	= getPSURedundancyState(Redundancy);

		      //create a ArrayList of measure values
		      ArrayList measureValuesArray = new ArrayList();

		      //add values to the arrayList. ORDERING IS VERY IMPORTANT
		      measureValuesArray.add(new Double(operValue));
		      measureValuesArray.add(new Double(outPValue));
		      measureValuesArray.add(new Double(inPValue));
		      measureValuesArray.add(new Double(clusterValue));
		      measureValuesArray.add(new Double(redundancyValue));
              // This test keeps no detail table, so it has no _DD lookup to keep in step with.
              addNewMeasure( moid, measureValuesArray);
			}			
		}
    }
    catch(Exception e){
      // One bad line raises an exception that stops the remaining lines from being processed.
      System.out.println("[" + entity + "]" + " Exception occured while calling the computeMeasures method "+e);
	  String strStackTrace = EgInstallInfo.getStackTraceAsString(e);
	  logToErrorFile("ERROR",entity,strStackTrace);
	  e.printStackTrace();
    }
  }
}
