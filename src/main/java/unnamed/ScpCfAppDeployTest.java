/*
 * Reads a deployment map from getData and adds one named measure for each key ending in _Deploy,
 * using that key's list as the values. When no such key is found, a single -5 value is added
 * instead. Unlike the build test, hshListDD is left as it was created.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppDeployTest extends ScpCfAppBase {
	Hashtable hshListDD = new Hashtable();


	public ScpCfAppDeployTest(String  strMetrics[]) {
		super(strMetrics);
		setMeasureCount(measureCount);
	}
	  @Override
	  public void computeMeasures(Hashtable hshMetrics){  
		  debugComputeMeasures(hshMetrics,true);
	  }

	  /**
	   * A flag of true, from computeMeasures, adds the measures, while false, used by main, only
	   * prints them. The argument map is replaced by the result of getData.
	   */
	  public void debugComputeMeasures(Hashtable hshMetrics,boolean flag) { 
		  try {
			  ArrayList list = new ArrayList();
			  ArrayList arrLstDepValues = new ArrayList();
			  int isValue=0;

			  hshMetrics = getData("hshDeploymentList");
			  printOut("hshMetrics :"+hshMetrics);
			  if(hshMetrics!=null){
				  Enumeration enm = hshMetrics.keys();
				  while(enm.hasMoreElements()){
					  String ContainerMetrics = (String) enm.nextElement();
					  // indexOf finds the first _Deploy, so a_Deploy gives a and x_Deploy_Deploy
					  // gives x.
					  int index=ContainerMetrics.indexOf("_Deploy");
					  boolean isKey=ContainerMetrics.endsWith("_Deploy");
					  ArrayList arrLstContainerValues = new ArrayList();
	
					  if(isKey){
						  isValue=1;
						  String measureName = ContainerMetrics.substring(0, index);
						  printOut("Got data for java url availability "+ContainerMetrics);
						  arrLstContainerValues = (ArrayList) hshMetrics.get(ContainerMetrics);
						  printOut("Adding measures for "+measureName+" : "+arrLstContainerValues.toString());
						  
						  if(flag){
							  addNewMeasure(measureName,arrLstContainerValues);
						  }
					  }
				  }
			  }
			  	  
			  // This is skipped if an exception reaches the catch first.
			  if(isValue==0){
				  printOut("hshMetrics is null,so computeMeasure method return -5");
				  arrLstDepValues.add(new Double(-5));
				  addNewMeasure(arrLstDepValues);
			  }


		  } catch (Exception ex) {
			  printOut("Exception in ScpCfAppDeployTest computeMeasure method "+ex.getMessage());
			  logToErrorFile("ERROR",entity+" : "+reportingName,"Exception in ScpCfAppDeployTest computeMeasure method"+ex.getMessage());
		  }
	  }

	  
	/**
	 * Decrypts the value following -password in place, then runs one pass that adds no measures.
	 */
	public static void main(String[] args){
        for(int i=0;i<args.length;i++){
                if(args[i].equalsIgnoreCase("-password")){
                        args[i+1]=EgCrypt.decrypt(args[i+1]);
                        break;
                }
        }
   	    new ScpCfAppDeployTest(args).debugComputeMeasures(new Hashtable(),false);
	}
}
