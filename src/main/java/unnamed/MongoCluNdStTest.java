/*
 * Reads the "clusterNodeStatus" table that collectMetrics and getData fill in the base class, and
 * turns each node's JSON status into three values (isPrimary, nodeHealth, nodeState) stored under
 * the descriptor "type/scope". Before constructing the test, main decrypts the value after
 * -password in place. It then runs a pass that only prints these lists and adds no measures.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONObject;

public class MongoCluNdStTest extends MongoCluBase{
	public static void main(String[] args){
		//Decrypt Password
		for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
        		String decryptedPwd = EgCrypt.decrypt(args[i + 1]);
        		// Everything from the first "~EG~" onward is dropped, so "abc~EG~x" becomes "abc".
        		if(decryptedPwd.indexOf("~EG~")!=-1){
        			decryptedPwd = decryptedPwd.substring(0,decryptedPwd.indexOf("~EG~"));
        		}
                // The plain password replaces the encrypted one in args so the constructor sees
                // it; only the first -password is handled.
                args[i + 1] = decryptedPwd;
                break;
            }
        }
		MongoCluNdStTest obj = new MongoCluNdStTest(args);
		String methodName = obj.methodNameTemplate("main");
		try{
			Hashtable measures = new Hashtable ();
			obj.debugComputeMeasures(measures,true);
		}catch(Exception e){
			obj.printOutStackTrace(methodName + " Ocurred Error while parsing metrics in debugComputeMeasures() ", e);
		}
	}
	
	public MongoCluNdStTest(String[] args) {
		super(args);
		// Three values per descriptor, one for each entry of nameArr.
		setMeasureCount(3);
	}

	//Node Status
	@Override
	public void computeMeasures(Hashtable measures) {
		this.debugComputeMeasures(measures, false);
	}
	
	/**
	 * When test is true the lists are only printed; only computeMeasures, which passes false, adds
	 * measures.
	 */
	public void debugComputeMeasures(Hashtable measures,boolean test) {
		String methodName = "[debugComputeMeasures] :";
		try {
			collectMetrics();
			Hashtable metricHash = getData();		
			printOut(methodName + "After call getData() method ::: metricHash.size : "
					+ metricHash.size() + " metricHash : " + metricHash);	
			Hashtable<String,Hashtable<String,JSONObject>> clusterStatusHT = (Hashtable<String, Hashtable<String, JSONObject>>) metricHash.get("clusterNodeStatus");
			// A missing or empty table ends the call without adding any measure.
			if (clusterStatusHT == null || clusterStatusHT.size()==0 || clusterStatusHT.isEmpty()){
				return;
			}
			String[] nameArr={"isPrimary","nodeHealth","nodeState"};
			ArrayList innerNodeStatusArr=null;
			Hashtable<String,JSONObject> nodeStatusHash=null;
			JSONObject nodeStatusJSON=null;
			for(String type:clusterStatusHT.keySet()){
				nodeStatusHash=clusterStatusHT.get(type);
				for(String scope:nodeStatusHash.keySet()){
					nodeStatusJSON=nodeStatusHash.get(scope);
					// The order of nameArr fixes the order of the three values in each measure
					// list.
					innerNodeStatusArr=convertJSONObjectToArray(nodeStatusJSON,nameArr);
					printOut(methodName +" decsriptor and group ::: "+type+"/"+scope+" , metricArr :::: " + innerNodeStatusArr);
					if(!test){
						addNewMeasure(type+"/"+scope, innerNodeStatusArr);							
					}
				}
			}
		} catch (Exception e) {
			printOutStackTrace(methodName + " Exception occured in setData()",e);	
		}
		
	}
	
}
