/*
 * Turns one event database health JSON record into two numeric measures and a single detail line.
 * After the inherited computeValues call, computeMeasures reads the record from NewMeasureHash
 * under "EvntDBSrvHealth:" plus the reporting name. It maps the configured flag and the connection
 * state to numbers, and stores a "~!~"-joined detail string in statusDDList, which
 * HrznPODEvntHlthTest_DD reads when it uploads results.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODEvntHlthTest extends VMwareHrznPodBase {
	/**
	 * Public so that HrznPODEvntHlthTest_DD can read it; it is replaced by freeTest and at the
	 * start of every computeMeasures call.
	 */
	public ArrayList statusDDList = new ArrayList();

	public HrznPODEvntHlthTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		statusDDList = new ArrayList();
	}

	/**********************************************************************************************************************
	 * Computed the measure(s) for the monitor.
	 * 
	 * @param parameterList
	 *            A list of name/value pairs.
	 *********************************************************************************************************************/
	@Override
	public void computeMeasures(Hashtable parameterList) {
		// Resetting first means any early return below leaves the list empty, so no detail line
		// from an earlier run remains.
		statusDDList = new ArrayList();

		try {

			computeValues();
			
			if (NewMeasureHash == null || NewMeasureHash.size() == 0
					|| !NewMeasureHash.containsKey("EvntDBSrvHealth:"+ reportingName)) {
				
				System.out.println("[" + entity + "] ["+ reportingName+ "] EvntDBSrvHealth table is empty. so it will return !!!");
				return;
			}
			
			String evntDBSrvHealthStr = (String) NewMeasureHash.get("EvntDBSrvHealth:" + reportingName);
			if(evntDBSrvHealthStr==null || evntDBSrvHealthStr.length()==0) {
				System.out.println("[" + entity + "] ["+ reportingName+ "] EvntDBSrvHealth string table is empty. so it will return !!!");
				return;
			}
			
			JsonObject respObj = getParsedJsonObject(evntDBSrvHealthStr.trim());
			
			if(respObj == null)
				return;
			
			String displayValue = null;
			String databaseType = "";
			String userName = "";
			String databaseName = "";
			String port = "";
			String serverName = "";
			// -5 marks a value that is absent or not recognised.
			double state = -5;
			double configured =-5;
			String error = "";
			String tablePrefix = "";
			
			if (respObj.has("configured")) {
				displayValue = respObj.get("configured").toString();
				displayValue = replace(displayValue, "\"", "");
				if (displayValue != null && displayValue.trim().length() > 0) {
					displayValue = displayValue.trim();
					// The match ignores case, so "TRUE" or "true" gives 1 and "False" gives 0.
					if(displayValue.equalsIgnoreCase("True")){
						configured=1;
					}else if (displayValue.equalsIgnoreCase("False")) {
						configured=0;
					}
				}
			}
			
			if (respObj.has("data")) {
				displayValue = "";
				// If data is not a JSON object the cast throws a ClassCastException, which the
				// catch below logs, and no measure is added.
				JsonObject data  = (JsonObject)respObj.get("data");
				if(data.has("serverName"))
					serverName = replace(data.get("serverName").toString(), "\"", "");
				if(data.has("port"))
					port = replace(data.get("port").toString(), "\"", "");
				if(data.has("databaseType"))
					databaseType = replace(data.get("databaseType").toString(), "\"", "");
				if(data.has("userName"))
					userName = replace(data.get("userName").toString(), "\"", "");
				if(data.has("databaseName"))
					databaseName = replace(data.get("databaseName").toString(), "\"", "");
				if(data.has("state")) {
					displayValue = replace(data.get("state").toString(), "\"", "");
					if (displayValue != null && displayValue.trim().length() > 0) {
						displayValue = displayValue.trim();
						// States map to CONNECTED 1, CONNECTING 2, DISCONNECTED 3, RECONNECTING 4
						// and ERROR 5, ignoring case, so "Disconnected" gives 3; any other text
						// leaves -5.
						if(displayValue.equalsIgnoreCase("CONNECTED")){
							state=1;
						}else if (displayValue.equalsIgnoreCase("CONNECTING")) {
							state=2;
						}else if (displayValue.equalsIgnoreCase("DISCONNECTED")) {
							state=3;
						}else if (displayValue.equalsIgnoreCase("RECONNECTING")) {
							state=4;
						}else if (displayValue.equalsIgnoreCase("ERROR")) {
							state=5;
						}
					}	
				}
				
				if(data.has("tablePrefix"))
					tablePrefix = replace(data.get("tablePrefix").toString(), "\"", "");
				if(data.has("error"))
					error = replace(data.get("error").toString(), "\"", "");
			}

			
			// Missing fields stay empty, so with only server "db1" and port "1433" known the line
			// is "db1~!~1433~!~~!~~!~~!~~!~".
			String statusDDElement = serverName + "~!~" + port + "~!~" + error + "~!~" + databaseType + "~!~" + databaseName + "~!~" + userName + "~!~" + tablePrefix ;
			
			statusDDList.add(statusDDElement);
			
			ArrayList measures=new ArrayList();
			
			// Measures are added in this order: configured first, then state.
			measures.add(new Double(configured));
			measures.add(new Double(state));
			
			if(isDebugOn)
				System.out.println("[" +entity+  "] ["  +reportingName+ "] info ->"+info+" measureList ->"+measures); 
			
			addNewMeasure(measures);
			
			
		} catch (Exception e) {
			// The full stack trace is logged. A failure after the detail line was added leaves
			// that line in statusDDList even though no measure is added.
			String exceptionMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, exceptionMsg);
		}
		
	}


}
