/*
 * Reports each ESX host found in the vCenter health JSON with a connection-state code and its
 * machine count, keyed by vCenter~host. After computeValues(), computeMeasures reads the
 * VcenterSrvHealth entry of NewMeasureHash. Through collectMachineData it also reads the
 * MachineSummaryView entry, grouped by host name. For each host it sends [health, numMachines] to
 * addNewMeasure and stores the host's machine list in totalMachinesDD under the same descriptor.
 * For hosts that are not connected, it stores a version and cluster string in statusDDHash. Both
 * hashes are reset at the start of each run and by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HrznPODEsxHlthTest extends VMwareHrznPodBase {

	/**
	 * Holds vCenter~!~version~!~apiVersion~!~cluster strings for hosts whose health code is not 1.
	 */
	public Hashtable statusDDHash = new Hashtable();
	/**
	 * Maps a vCenter~host descriptor to the list of machine strings found on that host in
	 * MachineSummaryView.
	 */
	public Hashtable totalMachinesDD = new Hashtable();	
	
	public HrznPODEsxHlthTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		statusDDHash = new Hashtable();
		totalMachinesDD = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable paramlist) {	
		statusDDHash = new Hashtable();
		totalMachinesDD = new Hashtable();
		String jsonUrlRspns = "";
		JsonObject jsonObject = null;
		try {
			computeValues();
			if(NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("VcenterSrvHealth:"+reportingName)){
				System.out.println("["+entity+"] ["+reportingName+"] VcenterSrvHealth table is empty. so it will return !!!");
				return;
			}
			jsonUrlRspns = (String)NewMeasureHash.get("VcenterSrvHealth:"+reportingName);
			if(jsonUrlRspns == null || jsonUrlRspns.length() == 0){
				System.out.println("["+entity+"] ["+reportingName+"] VcenterSrvHealth string table is empty. so it will return !!!");
				return;
			}
			JsonArray jsonArray = getParsedJsonArray(jsonUrlRspns.trim());
			if(jsonArray == null){
				return;
			}
			// Collected once per run, before the loop. It is null when the view is absent or has
			// no results, and the lookup below allows for that.
			Hashtable machineView = collectMachineData();
			int vcnterArrSize = jsonArray.size();
			for (int i = 0; i < vcnterArrSize; i++) {
				JsonObject jsnObj = (JsonObject) jsonArray.get(i);
				String crntVCntrNm = "";
				if (jsnObj.has("data")) {
					jsonObject = getParsedJsonObject(jsnObj.get("data").toString());
					if (jsonObject.has("name")) {
						crntVCntrNm = replace(jsonObject.get("name").toString(),"\"","");
					}
				}
				if (jsnObj.has("hostData")) {
					JsonArray hstJsonArr = getParsedJsonArray(jsnObj.get("hostData").toString());
					int dsJsonArrSize = hstJsonArr.size();
					for (int ii = 0; ii < dsJsonArrSize; ii++) {
						JsonObject hstJsnObj = (JsonObject) hstJsonArr.get(ii);
						// -5 stays when status is missing or is not one of the three known states;
						// nmbOfVms defaults to 0 instead.
						double hsthealth = -5;
						double nmbOfVms = 0;
						String hstName = "";
						String hstVrsn = "";
						String hstApiVrsn = "";
						String hstClstName = "";
						String hstHealth = "";
						if (hstJsnObj.has("name")) {
							hstName = replace(hstJsnObj.get("name").toString(),"\"","");
						}
						if (hstJsnObj.has("version")) {
							hstVrsn = replace(hstJsnObj.get("version").toString(),"\"","");
						}
						if (hstJsnObj.has("apiVersion")) {
							hstApiVrsn = replace(hstJsnObj.get("apiVersion").toString(),"\"","");
						}
						if (hstJsnObj.has("clusterName")) {
							hstClstName = replace(hstJsnObj.get("clusterName").toString(),"\"","");
						}
						// 1 = connected, 2 = disconnected, 3 = not responding
						if (hstJsnObj.has("status")) {
							String tmpHstHlth = replace(hstJsnObj.get("status").toString(),"\"","");
							if (tmpHstHlth.equalsIgnoreCase("CONNECTED")) {
							   hsthealth = 1;
							} else if (tmpHstHlth.equalsIgnoreCase("DISCONNECTED")) {
								hsthealth = 2;
							}	else if (tmpHstHlth.equalsIgnoreCase("NOT_RESPONDING")) {
								hsthealth = 3;
							} 
						}
						if (hstJsnObj.has("numMachines")) {
							String tmpNmbrOfVms = hstJsnObj.get("numMachines").toString();
							if(tmpNmbrOfVms != null && tmpNmbrOfVms.length() > 0){
								nmbOfVms = EgLangInfo.getDoubleValue(tmpNmbrOfVms.trim());
							}
						}
						// The detail string is the four fields joined by ~!~. hstClstName is then
						// reused as the measure descriptor vCenter~host, so vc1 and esx01 give
						// vc1~esx01.
						hstHealth =  crntVCntrNm+"~!~"+hstVrsn+"~!~"+hstApiVrsn+"~!~"+hstClstName;	
						hstClstName =  crntVCntrNm+"~"+hstName;
						// Only hosts not reported as CONNECTED get a detail entry.
						if(hsthealth != 1){
							statusDDHash.put(info, hstHealth);
						}
						System.out.println("["+entity+"] ["+reportingName+"] machineView =>"+machineView+"  and the host name ->"+hstName);
						// Matching is on the bare host name, so hosts with the same name under two
						// vCenters get the same machine list.
						if(machineView != null && machineView.containsKey(hstName) ){
							List myLst = (ArrayList)machineView.get(hstName);
							System.out.println("["+entity+"] ["+reportingName+"] myLst =>"+myLst);
							if(myLst != null && myLst.size() > 0){
								totalMachinesDD.put(hstClstName, myLst);
							}
						}
						System.out.println("["+entity+"] ["+reportingName+"] totalMachinesDD =>"+totalMachinesDD);

						List dsList = new ArrayList();
						// Example: status CONNECTED and numMachines 12 give [1.0, 12.0] under
						// vc1~esx01.
						dsList.add(new Double(hsthealth));                            
						dsList.add(new Double(nmbOfVms));                            

						if (isDebugOn) {
							System.out.println("["+ entity+ "] ["+reportingName+"] info ->"+ hstClstName+ " measureList ->"	+ dsList);
						}
						addNewMeasure(hstClstName, dsList);
					}
				}
			}
			
		} catch (Exception e) {
			// A failure skips the remaining hosts, but measures and hash entries already stored
			// stay.
			String errMess = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMess);
		}
	}
	
	// groups the machines by the host they run on
	private Hashtable collectMachineData(){
		// Keys are host names from managedMachineNamesData.hostName. Values are lists of
		// name~!~dnsName~!~desktopName~!~operatingSystem strings.
		Hashtable machnsVH = new Hashtable();
		try {
			// Returns null, not an empty table, when the view is missing, empty or unparseable, or
			// when it lacks results.
			if(NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("MachineSummaryView:"+reportingName)){
				System.out.println("["+entity+"] ["+reportingName+"] MachineSummaryView table is empty. so it will return !!!");
				return null;
			}
			String crntMVVal = (String)NewMeasureHash.get("MachineSummaryView:"+reportingName);
			if(crntMVVal == null || crntMVVal.length() == 0){
				System.out.println("["+entity+"] ["+reportingName+"] MachineSummaryView string table is empty. so it will return !!!");
				return null;
			}
			JsonObject crntJsonObj = getParsedJsonObject(crntMVVal.trim());
			if(crntJsonObj == null){
				return null;
			}
			JsonArray jsonArray = null;
			if (crntJsonObj.has("results")){
				// A results value that is not a JSON array throws ClassCastException, which the
				// catch logs before the still-empty table is returned.
				jsonArray = (JsonArray)crntJsonObj.get("results");			
			}
			if(jsonArray == null){
				return null;
			}
			String mchnName = "";
			String mchnDnsName = "";
			String mchnDescktpName = "";
			String hstName = "";
			String mchnOsName = "";
			int jnSzeArr = jsonArray.size();
			for (int k = 0; k < jnSzeArr; k++) {
				JsonObject crntJsnObj = (JsonObject) jsonArray.get(k);
				if (crntJsnObj != null) {
					JsonObject crntBsJsnObj = (JsonObject)crntJsnObj.get("base");
					if(crntBsJsnObj != null){
						if (crntBsJsnObj.has("name")) {
							mchnName = replace(crntBsJsnObj.get("name").toString(),"\"","");
						}
						if (crntBsJsnObj.has("dnsName")) {
							mchnDnsName = replace(crntBsJsnObj.get("dnsName").toString(),"\"","");
						}
						if (crntBsJsnObj.has("desktopName")) {
							mchnDescktpName = replace(crntBsJsnObj.get("desktopName").toString(),"\"","");
						}
						if (crntBsJsnObj.has("operatingSystem")) {
							mchnOsName = replace(crntBsJsnObj.get("operatingSystem").toString(),"\"","");
						}
					}
					JsonObject crntMngMchnJsnObj = (JsonObject)crntJsnObj.get("managedMachineNamesData");
					if(crntMngMchnJsnObj != null && crntMngMchnJsnObj.has("hostName")){
						hstName = replace(crntMngMchnJsnObj.get("hostName").toString(),"\"","");
					}
					String mchn = mchnName+"~!~"+mchnDnsName+"~!~"+mchnDescktpName+"~!~"+mchnOsName;
					// Appends to the host's existing list or starts a new one, so each host's
					// machines keep their order from results.
					if(machnsVH != null && machnsVH.containsKey(hstName)){
						List myLst = (ArrayList)machnsVH.get(hstName);
						if(myLst == null){
							myLst = new ArrayList();
						}
						myLst.add(mchn);
						machnsVH.put(hstName, myLst);
					}else{
						List nwLst = new ArrayList();
						nwLst.add(mchn);
						machnsVH.put(hstName, nwLst);
					}
				}       
	        }
		} catch (Exception e) {
			String errMess = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMess);
		}
		return machnsVH;
	}
}
