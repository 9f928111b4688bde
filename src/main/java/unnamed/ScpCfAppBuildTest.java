/*
 * Reads a build map from getData, turns each key ending in _Build into a named measure, and keeps
 * the map in hshListDD so that ScpCfAppBuildTest_DD can read its rows under the name plus
 * _Build_DD. When no such key is found, a single -5 value is reported instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppBuildTest extends ScpCfAppBase {
	Hashtable hshListDD = new Hashtable();


	public ScpCfAppBuildTest(String  strMetrics[]) {
		super(strMetrics);
		setMeasureCount(measureCount);
	}
	  @Override
	  public void computeMeasures(Hashtable hshMetrics){  
		  debugComputeMeasures(hshMetrics,true);
	  }

	  /**
	   * The hshMetrics argument is never read, because getData replaces it. A flag of true adds
	   * the measures, while false, as main passes, only prints them. Keys come in Hashtable order,
	   * so measures are added in no fixed order.
	   */
	  public void debugComputeMeasures(Hashtable hshMetrics,boolean flag) { 
		  try {
			  ArrayList list = new ArrayList();
			  ArrayList arrLstBldValues = new ArrayList();
			  int isValue=0;

			  hshMetrics = getData("hshBuildList");
			  printOut("hshMetrics :"+hshMetrics);
			  if(hshMetrics!=null){
				  Enumeration enm = hshMetrics.keys();
				  while(enm.hasMoreElements()){
					  String ContainerMetrics = (String) enm.nextElement();
					  // The name is cut at the first _Build, so app1_Build gives app1.
					  int index=ContainerMetrics.indexOf("_Build");
					  boolean isKey=ContainerMetrics.endsWith("_Build");
					  ArrayList arrLstContainerValues = new ArrayList();
	
					  if(isKey){
						  isValue=1;
						  String measureName = ContainerMetrics.substring(0, index);
						  printOut("Got data for java url availability "+ContainerMetrics);
						  arrLstContainerValues = (ArrayList) hshMetrics.get(ContainerMetrics);
						  hshListDD=hshMetrics;
						  printOut("Adding measures for "+measureName+" : "+arrLstContainerValues.toString());
						  
						  if(flag){
							  addNewMeasure(measureName,arrLstContainerValues);
						  }
					  }
				  }
			  }
			  	  
			  // An exception inside the loop jumps to the catch and skips this fallback, leaving
			  // only the measures already added.
			  if(isValue==0){
				  printOut("hshMetrics is null,so computeMeasure method return -5");
				  arrLstBldValues.add(new Double(-5));
				  addNewMeasure(arrLstBldValues);
			  }


		  } catch (Exception ex) {
			  printOut("Exception in ScpCfAppBuildTest computeMeasure method "+ex.getMessage());
			  logToErrorFile("ERROR",entity+" : "+reportingName,"Exception in ScpCfAppBuildTest computeMeasure method"+ex.getMessage());
		  }
	  
	  }

	  
	/**
	 * Replaces the value after -password with its decrypted form before the test is built.
	 */
	public static void main(String[] args){
        for(int i=0;i<args.length;i++){
                if(args[i].equalsIgnoreCase("-password")){
                        args[i+1]=EgCrypt.decrypt(args[i+1]);
                        break;
                }
        }
  	  new ScpCfAppBuildTest(args).debugComputeMeasures(new Hashtable(),false);
	}
}
