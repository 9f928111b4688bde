/*
 * Reads a JSON array of gateways from NewMeasureHash under "GatewaySrvHealth:"+reportingName and
 * adds one row per gateway, keyed by its name. Each row holds four flags: active, internal zone,
 * stale and contacted. A flag is 1.0 or 0.0, or -5 when absent or unrecognised. Gateways reported
 * inactive are recorded in statusDDHash as name to address, which HrznPODGWHlthTest_DD reads for
 * detailed diagnosis.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test provides the information about the Gateway server's state, their functionality and 
 * connection with respected pods.
 * 
**/

public class HrznPODGWHlthTest extends  VMwareHrznPodBase {
 	/**
 	 * Holds only gateways whose active flag was explicitly false in the latest run.
 	 */
 	public Hashtable statusDDHash = new Hashtable();
	
	public HrznPODGWHlthTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true ;
	}
	
	public void freeTest(){
		statusDDHash = new Hashtable();
	}
	public void computeMeasures(Hashtable paramList) {
		
		// Cleared before each run so that gateways recovered since the last run drop out.
		statusDDHash = new Hashtable();
		
		try{
			
			computeValues();
			if(NewMeasureHash==null || NewMeasureHash.size()==0 || NewMeasureHash.containsKey("GatewaySrvHealth:"+reportingName)==false){
				System.out.println("["+entity+"] ["+reportingName+"] GatewaySrvHealth table is empty. so it will return !!!");
				return;
			}
			String healthStr = (String)NewMeasureHash.get("GatewaySrvHealth:"+reportingName);
			if(healthStr==null || healthStr.length()==0){
				System.out.println("["+entity+"] ["+reportingName+"] GatewaySrvHealth string table is empty. so it will return !!!");
				return;
			}
			JsonArray healthArray = getParsedJsonArray(healthStr.trim());
			if(healthArray == null ) return;
			
			int serviceCount = healthArray.size();
			for(int i=0;i<serviceCount;i++){
				
				
				String name 			= "";
				String address 			= "";
				// -5 marks a flag that was absent or held a value other than true or false.
				double isGatewayZoneInternal = -5;
				double isGatewayStatusActive= -5;
				double isGatewayStatusStale= -5;
				double isGatewayContacted= -5;
				
				
				JsonObject json = (JsonObject)healthArray.get(i);
				if(json.has("name")){
				   name = replace(json.get("name").toString(), "\"", "");
				}
				if(json.has("address")){
					address = replace(json.get("address").toString(), "\"", "");
				}
				if(json.has("gatewayZoneInternal")){
					String status = json.get("gatewayZoneInternal").toString();
					// A JSON boolean prints as true or false and matches, ignoring case; a quoted
					// string prints with its quotes and keeps -5.
					if (status.equalsIgnoreCase("True")) isGatewayZoneInternal = 1.0;
					else if(status.equalsIgnoreCase("False"))isGatewayZoneInternal = 0.0;
				}
				if(json.has("gatewayStatusActive")){
						String status = json.get("gatewayStatusActive").toString();
						if (status.equalsIgnoreCase("True")) isGatewayStatusActive = 1.0;
						else if(status.equalsIgnoreCase("False"))isGatewayStatusActive = 0.0;
				}
				if(json.has("gatewayStatusStale")){
					
					String status = json.get("gatewayStatusStale").toString();
					if (status.equalsIgnoreCase("True")) isGatewayStatusStale = 1.0;
					else if(status.equalsIgnoreCase("False"))isGatewayStatusStale = 0.0;
					
				}
				if(json.has("gatewayContacted")){
					
					String status = json.get("gatewayContacted").toString();
					if (status.equalsIgnoreCase("True")) isGatewayContacted = 1.0;
					else if(status.equalsIgnoreCase("False"))isGatewayContacted = 0.0;
				}
				// An unknown active state (-5) is not recorded; a repeated name keeps the later
				// address.
				if(isGatewayStatusActive==0.0) statusDDHash.put(name, address);
				
				ArrayList measureList = new ArrayList();
				// The comments give the fixed column positions; the order differs from the order
				// in which the fields are parsed.
				measureList.add(new Double(isGatewayStatusActive)); 	// 0
				measureList.add(new Double(isGatewayZoneInternal));	// 1
				measureList.add(new Double(isGatewayStatusStale));	// 2
				measureList.add(new Double(isGatewayContacted)); 	// 3
				
				if(isDebugOn) System.out.println("["+entity+"] ["+reportingName+"] info ->"+name+" measureList ->"+measureList);
				addNewMeasure(name,measureList);
				
			}
			
		}catch(Exception e){
    		String ExcepStck = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("ERROR", entity, ExcepStck);
		}
		
	}
	
}
