/*
 * Turns the vCenter health JSON into per-datastore measures and one pooled Workload row. After
 * computeValues(), computeMeasures reads the JSON array stored in NewMeasureHash under
 * "VcenterSrvHealth:" plus reportingName. It walks each vCenter's datastoreData and reports each
 * datastore under a vCenter~name~path descriptor. It also fills statusDDHash with each
 * descriptor's datastore type, which HrznPODDSHlthTest_DD reads back for its detail lines, so the
 * hash must be filled before that lookup runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HrznPODDSHlthTest extends VMwareHrznPodBase {

	/**
	 * Maps each datastore descriptor to its datastoreType; it is rebuilt on every computeMeasures
	 * run and emptied by freeTest, so it holds only the latest run's datastores.
	 */
	public Hashtable statusDDHash = new Hashtable();
	
	public HrznPODDSHlthTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		statusDDHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable paramlist) {	
		// Starting from an empty hash means datastores that have disappeared since the last run
		// leave no stale type behind.
		statusDDHash = new Hashtable();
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
			
			// Running totals in GB across every datastore of every vCenter, used only for the
			// Workload row.
			double crntTotSrvCapInGb = 0;
			double crntTotFreeSpaceInGb = 0;
			double crntTotUsdSpaceInGb = 0;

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
				if (jsnObj.has("datastoreData")) {
					JsonArray dsJsonArr = getParsedJsonArray(jsnObj.get("datastoreData").toString());
					int dsJsonArrSize = dsJsonArr.size();
					for (int ii = 0; ii < dsJsonArrSize; ii++) {
						JsonObject dsJsnObj = (JsonObject) dsJsonArr.get(ii);
						// -5 marks a value that was absent or could not be derived, and it is
						// passed to addNewMeasure as is.
						double dsAccessibility = -5;
						double dsCapacityInGb = -5;
						double dsUsdSpaceInGb = -5;
						double dsFreeSpaceInGb = -5;
						double dsUiseagePer = -5;
						String dsHostName = "";
						String dsName = "";
						String dsPath = "";
						String dsType = "";
						if (dsJsnObj.has("accessible")) {
							String tmpDsAccessibility = dsJsnObj.get("accessible").toString();
							// Gson prints a JSON boolean as true or false, so the case-insensitive
							// compare maps it to 1 or 0; any other text leaves -5.
							if (tmpDsAccessibility.equalsIgnoreCase("True")) {
								dsAccessibility = 1;
							} else if (tmpDsAccessibility.equalsIgnoreCase("False")) {
								dsAccessibility = 0;
							}
						}
						if (dsJsnObj.has("capacityMB")) {
							dsCapacityInGb = EgLangInfo.getDoubleValue(dsJsnObj.get("capacityMB").toString().trim());
						}
						if (dsJsnObj.has("freeSpaceMB")) {
							dsFreeSpaceInGb = EgLangInfo.getDoubleValue(dsJsnObj.get("freeSpaceMB").toString().trim());
						}
						if (dsJsnObj.has("name")) {
							dsName = replace(dsJsnObj.get("name").toString(),"\"","");
						}
						if (dsJsnObj.has("path")) {
							dsPath = replace(dsJsnObj.get("path").toString(),"\"","");
						}
						if (dsJsnObj.has("datastoreType")) {
							dsType = replace(dsJsnObj.get("datastoreType").toString(),"\"","");
						}
						// The descriptor joins vCenter name, datastore name and path with '~'. A
						// later entry with the same three parts overwrites the earlier type in
						// statusDDHash.
						dsHostName = crntVCntrNm + "~" + dsName + "~" + dsPath;
						statusDDHash.put(dsHostName, dsType);
						// sizes arrive in MB; convert to GB
						if (dsCapacityInGb > 0) {
							// Example: capacityMB 2048 and freeSpaceMB 512 give 2 GB capacity, 0.5
							// GB free, 1.5 GB used and 75% usage. A zero or missing capacity skips
							// this block, so used space and usage stay -5 and nothing is added to
							// the totals.
							dsCapacityInGb = dsCapacityInGb / 1024;
							crntTotSrvCapInGb += dsCapacityInGb;
							if (dsFreeSpaceInGb > 0) {
								dsFreeSpaceInGb = dsFreeSpaceInGb / 1024;
								crntTotFreeSpaceInGb += dsFreeSpaceInGb;
							}

							if (dsCapacityInGb >= dsFreeSpaceInGb) {
								dsUsdSpaceInGb = dsCapacityInGb
										- dsFreeSpaceInGb;
								dsUiseagePer = (dsUsdSpaceInGb * 100)
										/ dsCapacityInGb;
								crntTotUsdSpaceInGb += dsUsdSpaceInGb;
							}
						}

						// Ten slots: the first five hold this datastore's accessibility, capacity,
						// used, free and usage, and the last five are pool totals, left at -5
						// here.
						List dsList = new ArrayList();
						dsList.add(new Double(dsAccessibility));
						dsList.add(new Double(dsCapacityInGb));
						dsList.add(new Double(dsUsdSpaceInGb));
						dsList.add(new Double(dsFreeSpaceInGb));
						dsList.add(new Double(dsUiseagePer));
						dsList.add(new Double(-5));
						dsList.add(new Double(-5));
						dsList.add(new Double(-5));
						dsList.add(new Double(-5));
						dsList.add(new Double(-5));

						if (isDebugOn) {
							System.out.println("["+ entity+ "] ["+reportingName+"] info ->"+ dsHostName+ " measureList ->"	+ dsList);
						}
						addNewMeasure(dsHostName, dsList);
					}
				}
			}

			// Workload is reported only when some datastore had positive capacity, which also
			// keeps the division off zero. Example: 10 GB total with 4 GB free and 6 GB used gives
			// 40% free and 60% used.
			if (crntTotSrvCapInGb > 0) {
				double crntTotFreeSpaceInPer = (crntTotFreeSpaceInGb * 100)/ crntTotSrvCapInGb;
				double crntTotUsdSpaceInPer = (crntTotUsdSpaceInGb * 100) / crntTotSrvCapInGb;
				List workloadList = new ArrayList();
				// This is the mirror of the datastore row: the first five slots are -5, and the
				// last five hold total capacity, free, used, free % and used %.
				workloadList.add(new Double(-5));
				workloadList.add(new Double(-5));
				workloadList.add(new Double(-5));
				workloadList.add(new Double(-5));
				workloadList.add(new Double(-5));
				workloadList.add(new Double(crntTotSrvCapInGb));
				workloadList.add(new Double(crntTotFreeSpaceInGb));
				workloadList.add(new Double(crntTotUsdSpaceInGb));
				workloadList.add(new Double(crntTotFreeSpaceInPer));
				workloadList.add(new Double(crntTotUsdSpaceInPer));
				if (isDebugOn) {
					System.out.println("["+ entity+ "] ["+reportingName+"] info workload measureList ->"	+ workloadList);
				}
				addNewMeasure("Workload", workloadList);
			}
		} catch (Exception e) {
			// Any failure ends the run here, but measures already passed to addNewMeasure stay
			// added.
			String errMess = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMess);
		}
	}

}
