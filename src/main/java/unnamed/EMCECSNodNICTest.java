/*
 * Reports six network figures per node: transmitted and received bandwidth with their sum, and
 * transmitted and received utilization with their sum. Each total is computed here from its two
 * parts and set to -5.0 when either part is negative. Node IDs are mapped to display names through
 * getNodeData, falling back to the ID when no usable name exists. When no workload data arrives, a
 * six-value default row from setDefaultValue is reported once without a key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNodNICTest extends EMCECSBase {

	private String logMessage = "";

	public EMCECSNodNICTest(String[] args) {
		super(args);
	}

	public static void main(String[] argv) {
		for (int i=0; i<argv.length; i++) {
	           if (argv[i].equalsIgnoreCase("-password")) {
	              String pss = unnamed.EgCrypt.decrypt(argv[i+1]);
	              argv[i+1] = pss;
	              break;
	           }
	        }
		EMCECSNodNICTest test = new EMCECSNodNICTest(argv);
		Hashtable prop = new Hashtable();
		test.debugComputeMeasures(prop,true);
	}	 
	
	public void computeMeasures(Hashtable oldProperties) {
		debugComputeMeasures(oldProperties,false);
	}
	
	public void debugComputeMeasures(Hashtable oldProperties,boolean isDebug) {
		String functionName = "[debugComputeMeasures] :";
		Hashtable outData = null;
		Hashtable nodeIdNameMap = null;
		ArrayList outDataFrmAPI  = null;
		ArrayList arrayList  = null;
		double nicTransBW=0.0d;
		double nicReceivedBW=0.0d;
		double nicBW = 0.0d;
		double nicTransUtilPCT = 0.0d;
		double nicReceivedUtilPCT = 0.0d; 
		double nicUtilPCT=0.0d;
		String nodeName =null;
		String nicTransBWInByteStr = "-5.0d";
		String nicReceivedBWInByteStr = "-5.0d";
		String extra = null;
		String nicTransUtilPCTStr = "-5.0d";
		String nicReceivedUtilPCTStr = "-5.0d";
		
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(functionName +" Exception occured in setData()", e);
		} 

		try {
		   outData = getNodeNICWorkLoad();
		   if(outData == null || outData.isEmpty() || outData.size() == 0){
			logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			// Six matches the row width built below, and in non-debug mode the default row is
			// reported without a node key.
			arrayList = setDefaultValue(6);
			if(!isDebug){
				addNewMeasure(arrayList);
			}
			printOut(functionName +"No Data for this measure  ,Assinging default values ,Measure list :"+ arrayList);	
			return;
		   }else{
		   printOut(functionName +"Measure from node info : "+ outData);
		   printOut(functionName +"Measure from node info size : "+ outData.size());
		   // A failed or empty name lookup is only logged; processing continues and rows fall back
		   // to node IDs.
		   nodeIdNameMap =  getNodeData();
		   if(nodeIdNameMap == null || nodeIdNameMap.isEmpty() || nodeIdNameMap.size() == 0){
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning for getNodeData" ;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
		   }else {
			   printOut(functionName +"Data from getNodeData :" +nodeIdNameMap);
		   }
		   
		   /*
			* returned object will be in the format
			* 1 "node_id0" : NIC_trans_BW(double in bytes), NIC_received_BW(double in bytes),
			* Node_BW_Sent_Received_Inoundoutbound(double in bytes) ,NIC_trans_Util_PCT(double), NIC_received_UtilPCT(double),
			* Node_Util_Sent_Received_inboundOutbound(double) 
			*/
			 Enumeration ennumObjects = outData.keys();
			 if(ennumObjects !=null && ennumObjects.hasMoreElements()){
					 while (ennumObjects!=null && ennumObjects.hasMoreElements()){
						 // Reset for each node so a previous node's name is never reused for a
						 // node missing from the map.
						 nodeName = null;
						 String key = (String) ennumObjects.nextElement();
						 printOut(functionName +"key  :"+key);
						 outDataFrmAPI = (ArrayList) outData.get(key);
			 
						 if(outDataFrmAPI != null && !outDataFrmAPI.isEmpty() && outDataFrmAPI.size() > 0){
							 printOut(functionName +"key  :"+key+" ,outData  :" + outDataFrmAPI);
							 nicTransBWInByteStr = "" +outDataFrmAPI.get(0);
							 nicReceivedBWInByteStr = "" +outDataFrmAPI.get(1);
							 extra = "" +outDataFrmAPI.get(2);
							 nicTransUtilPCTStr = "" +outDataFrmAPI.get(3);
							 nicReceivedUtilPCTStr = "" +outDataFrmAPI.get(4);
							 extra = "" +outDataFrmAPI.get(5);
							 
							 nicTransBW = roundDouble(convertToDouble(nicTransBWInByteStr));
							 nicReceivedBW = roundDouble(convertToDouble(nicReceivedBWInByteStr));
							 // Example: 1200.5 and 800.25 sum to 2000.75; if either side is
							 // negative, such as -5.0, the total becomes -5.0 rather than a
							 // misleading sum.
							 if( (nicTransBW >= 0) && (nicReceivedBW >= 0)){
								 nicBW =nicTransBW+nicReceivedBW;
							 }else{
								 nicBW = -5.0d;
							 }
							 // Rounded again because the sum of two rounded values can still carry
							 // extra floating-point digits.
							 nicBW = roundDouble(nicBW);
							 
							 nicTransUtilPCT = roundDouble(convertToDouble(nicTransUtilPCTStr));
							 nicReceivedUtilPCT = roundDouble(convertToDouble(nicReceivedUtilPCTStr));
							 // Example: 12.5 and 7.0 give 19.5; any negative part turns the total
							 // into -5.0.
							 if( (nicTransUtilPCT >= 0) && (nicReceivedUtilPCT >= 0)){
								 nicUtilPCT = nicTransUtilPCT+nicReceivedUtilPCT; 
							 }else{
								 nicUtilPCT = -5.0d;
							 }
							 nicUtilPCT = roundDouble(nicUtilPCT);

							 arrayList =  new ArrayList();
							 arrayList.add(new Double(nicTransBW));
							 printOut(functionName +"nicTransBW  :"+nicTransBW);
							 arrayList.add(new Double(nicReceivedBW));
							 printOut(functionName +"nicReceivedBW  :"+nicReceivedBW);
							 arrayList.add(new Double(nicBW));
							 printOut(functionName +"nicBW  :"+nicBW);
							 arrayList.add(new Double(nicTransUtilPCT));
							 printOut(functionName +"nicTransUtilPCT  :"+nicTransUtilPCT);
							 arrayList.add(new Double(nicReceivedUtilPCT)); 
							 printOut(functionName +"nicReceivedUtilPCT  :"+nicReceivedUtilPCT);
							 arrayList.add(new Double(nicUtilPCT));
							 printOut(functionName +"nicUtilPCT  :"+nicUtilPCT);
							 if(nodeIdNameMap!=null && nodeIdNameMap.containsKey(key)){
								 // The display name is the first element of the node's list in the
								 // map, passed through validateString.
								 nodeName = validateString((String) ((ArrayList)nodeIdNameMap.get(key)).get(0));
							 }
							 
							 // A null or blank name falls back to the node ID as the measure key.
							 if(nodeName!=null && nodeName.trim().length() > 0){
								 if(!isDebug){
									 addNewMeasure(nodeName,arrayList);
								 }	
								 printOut(functionName +"nodeName :" +nodeName+ ", Measure list :"+  arrayList);
							 }else{
								 if(!isDebug){
									 addNewMeasure(key,arrayList);
								 }	
								 printOut(functionName +"nodeID :" +key+ ", Measure list :"+  arrayList);
							 }
					 }
			 	}
			 }
		}
		 } catch (Exception e) {
		e.printStackTrace();
		printOutStackTrace(functionName + " Exception occured ", e);
		}
	}
}
