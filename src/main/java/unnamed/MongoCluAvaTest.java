/*
 * Reports eight cluster-level values read from a clusterStatus JSON object, and keeps extra detail
 * data in a public field for MongoCluAvaTest_DD. computeMeasures runs the shared
 * debugComputeMeasures with test set to false. main decrypts a -password argument and runs it with
 * test set to true, which logs the values without adding measures.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONObject;

public class MongoCluAvaTest extends MongoCluBase {

	/**
	 * Replaced only when the latest data carries a MongoCluAvaTest_DD entry; otherwise the
	 * previous table stays for the detail class to read.
	 */
	public Hashtable commonMetricHash_DD = new Hashtable();

	public static void main(String[] argv) {
	  	for(int i=0; i<argv.length; i++){
		 	if(argv[i].equalsIgnoreCase("-password")){
				// Pass the password on in clear text
		   		String clearPassword = EgCrypt.decrypt(argv[i+1]);
				// Drop everything from the ~EG~ marker onwards
				if (clearPassword.indexOf("~EG~") != -1){
				  clearPassword = clearPassword.substring(0,(clearPassword.indexOf("~EG~")));
				}
				// The decrypted text replaces the encrypted argument before the constructor
				// receives argv.
				argv[i+1]=clearPassword;
		   		break;
		 	}
	  	}
		MongoCluAvaTest dmia = new MongoCluAvaTest(argv);
		String methodName = dmia.methodNameTemplate("main");
		try {
			dmia.debugComputeMeasures(new Hashtable(), true);
		} catch (Exception e) {
			dmia.printOutStackTrace(methodName + " Ocurred Error while parsing metrics in debugComputeMeasures() ", e);
		}
	}

	public MongoCluAvaTest(String args[]) {
		super(args);
		setMeasureCount(8);
	}

	public void computeMeasures(Hashtable mht) {
		debugComputeMeasures(mht,false);
	}

	public void debugComputeMeasures(Hashtable mht, boolean test) {
		String methodName = "[debugComputeMeasures] :";
		ArrayList metricARR = new ArrayList();
		try {
			collectMetrics();
			Hashtable metricHash = getData();
			printOut(methodName+"After call getData() method ::: metricHash.size : "+ metricHash.size() + " metricHash : "+metricHash);
			if(metricHash.containsKey("MongoCluAvaTest_DD")){
			    printOut(methodName + " metricHash has MongoCluAvaTest_DD data that Hashtable. DD class will parsing this Hashtable");
			    commonMetricHash_DD = (Hashtable) metricHash.get("MongoCluAvaTest_DD");
				printOut(methodName + " commonMetricHash_DD : "+ commonMetricHash_DD);
			}

			JSONObject jsonObj = (JSONObject) metricHash.get("clusterStatus");
			// If jsonObj is null that means data is not available at this time hence just return.
			if(jsonObj == null || jsonObj.size() == 0 || jsonObj.isEmpty()) {
				return;
			}
			// This array fixes the order of the eight measures set in the constructor. A missing
			// key becomes the string "null", which fails to parse, so the catch below skips all
			// measures for this call.
			String[] keys = {"isCluster", "clusterType", "isBalancerEnabled", "isBalancerRunning", "failBalancerCount", "succMigrationCount", "failedMigrationCount", "shardsCount"
			};
			for (int i = 0; i < keys.length; i++) {
				double val = Double.parseDouble(String.valueOf(jsonObj.get(keys[i])));
				metricARR.add(Double.valueOf(val));
			}
			printOut(methodName + " final metricARR : "+metricARR);
			if(!test){
	        	addNewMeasure(metricARR);
			}
		}
		catch (Exception e) {
			printOutStackTrace(methodName+" Exception occured in setData()",e);
		}
	}
}
