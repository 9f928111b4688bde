/*
 * Reads app instance status from getData, adds one named measure for each key ending in _ALL, and
 * stores the map in hshListDD, where ScpCfAppInstTest_DD looks up rows under the name plus
 * _ALL_DD. If no such key exists, five -5 values are added as one unnamed measure set.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppInstTest extends ScpCfAppBase {
	Hashtable hshListDD = new Hashtable();


	public ScpCfAppInstTest(String  strMetrics[]) {
		super(strMetrics);
		setMeasureCount(measureCount);
	}
	  @Override
	  public void computeMeasures(Hashtable hshMetrics){  
		  debugComputeMeasures(hshMetrics,true);
	  }

	  /**
	   * The argument map is replaced by the result of getData. With flag false, as in main, values
	   * are only printed, but hshListDD is still filled.
	   */
	  public void debugComputeMeasures(Hashtable hshMetrics,boolean flag) { 
		  try {
			  ArrayList list = new ArrayList();
			  ArrayList arrLstOfValues = new ArrayList();
			  int isValue=0;

			  hshMetrics = getData("hshAppInstStatus");
			  printOut("hshMetrics :"+hshMetrics);
			  if(hshMetrics!=null){
				  Enumeration enm = hshMetrics.keys();
				  while(enm.hasMoreElements()){
					  String strMetrics = (String) enm.nextElement();
					  // The name is cut at the first _ALL, so db_ALL gives db.
					  int index=strMetrics.indexOf("_ALL");
					  boolean isKey=strMetrics.endsWith("_ALL");
					  ArrayList arrLstVal = new ArrayList();
	
					  if(isKey){
						  isValue=1;
						  String measureName = strMetrics.substring(0, index);
						  printOut("Got data for java url availability "+strMetrics);
						  arrLstVal = (ArrayList) hshMetrics.get(strMetrics);
						  // This is reassigned on each matching key, but always to the same map,
						  // so DD lookups see every key in it, including keys without _ALL.
						  hshListDD=hshMetrics;
						  printOut("Adding measures for "+measureName+" : "+arrLstVal.toString());
						  
						  if(flag){
							  addNewMeasure(measureName,arrLstVal);
						  }
					  }
				  }
			  }
			  
			  // Five -5 values are added here, compared with one in the build and deploy tests. An
			  // exception in the loop skips this step.
			  if(isValue==0){
				  printOut("hshMetrics is null,so computeMeasure method return -5");
				  arrLstOfValues.add(new Double(-5));
				  arrLstOfValues.add(new Double(-5));
				  arrLstOfValues.add(new Double(-5));
				  arrLstOfValues.add(new Double(-5));
				  arrLstOfValues.add(new Double(-5));
				  addNewMeasure(arrLstOfValues);
			  }


		  } catch (Exception ex) {
			  printOut("Exception in ScpCfAppInstTest computeMeasure method "+ex.getMessage());
			  logToErrorFile("ERROR",entity+" : "+reportingName,"Exception in ScpCfAppInstTest computeMeasure method"+ex.getMessage());
		  }
	  }

	  
	/**
	 * Decrypts the value after -password before building the test.
	 */
	public static void main(String[] args){
        for(int i=0;i<args.length;i++){
                if(args[i].equalsIgnoreCase("-password")){
                        args[i+1]=EgCrypt.decrypt(args[i+1]);
                        break;
                }
        }
  	  new ScpCfAppInstTest(args).debugComputeMeasures(new Hashtable(),false);
	}
}
