/*
 * Reads the app environment map from getData and adds one named measure for each key ending in
 * _ALL, using that key's list as the values. The constructor sets the config info test flag before
 * setting the measure count. There is no -5 fallback, so a null map or one without _ALL keys adds
 * nothing.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppEnvTest_cf extends ScpCfConfAppBase {
	Hashtable hshListDD = new Hashtable();


	public ScpCfAppEnvTest_cf(String  strMetrics[]) {
		super(strMetrics);
		setConfigInfoTestFlag(true);
		setMeasureCount(measureCount);
	}
	  @Override
	  public void computeMeasures(Hashtable hshMetrics){  
		  debugComputeMeasures(hshMetrics,true);
	  }

	  /**
	   * With flag false, as main passes, measures are printed but not added. The argument is
	   * overwritten by the result of getData.
	   */
	  public void debugComputeMeasures(Hashtable hshMetrics,boolean flag) { 
		  try {
			  ArrayList arrTempList = new ArrayList();
			  ArrayList arrLstOfValues = new ArrayList();
			  int isValue=0;

			  hshMetrics = getData("getAppEnvVarList");
			  printOut("hshMetrics :"+hshMetrics);
			  if(hshMetrics!=null){
				  Enumeration enm = hshMetrics.keys();
				  while(enm.hasMoreElements()){
					  String strMetrics = (String) enm.nextElement();
					  // The name ends at the first _ALL, so web_ALL gives web.
					  int index=strMetrics.indexOf("_ALL");
					  boolean isKey=strMetrics.endsWith("_ALL");
					  ArrayList arrLstVal = new ArrayList();
	
					  if(isKey){
						  isValue=1;
						  String measureName = strMetrics.substring(0, index);
						  printOut("Got data for java url availability "+strMetrics);
						  arrLstVal = (ArrayList) hshMetrics.get(strMetrics);
						  printOut("Adding measures for "+measureName+" : "+arrLstVal.toString());
						  
						  if(flag){
							  addNewMeasure(measureName,arrLstVal);
						  }
					  }
				  }
			  }


		  } catch (Exception ex) {
			  // Any exception stops the loop, and measures added before it stay.
			  printOut("Exception in ScpCfAppEnvTest computeMeasure method "+ex.getMessage());
			  logToErrorFile("ERROR",entity+" : "+reportingName,"Exception in ScpCfAppEnvTest computeMeasure method"+ex.getMessage());
		  }
	  }

	  
	/**
	 * Decrypts the argument after -password in place, then runs a print-only pass.
	 */
	public static void main(String[] args){
        for(int i=0;i<args.length;i++){
                if(args[i].equalsIgnoreCase("-password")){
                        args[i+1]=EgCrypt.decrypt(args[i+1]);
                        break;
                }
        }
  	  new ScpCfAppEnvTest_cf(args).debugComputeMeasures(new Hashtable(),false);
	}
}
