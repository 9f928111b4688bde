/*
 * Runs collectMeasures, then parses the region JSON stored in measureHashTable under
 * "RegionsOutput:" plus reportingName. For each region that has a name and a nonzero instance
 * usage, it hands addNewMeasure a 14-value list: status, zone count, and six quota limit/usage
 * pairs. While parsing it also fills total_zoneDDHash with each region's zone names, which
 * GCPRegionTest_DD reads through its public field. computeMeasures clears that table before
 * parsing, so the detail handler sees only zones from the latest run.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GCPRegionTest extends GoogleCloudTestBase {
	
	/**
	 * Maps a region name to an ArrayList of its zone names with the "zones/" prefix removed; it is
	 * replaced with an empty table by both freeTest and computeMeasures.
	 */
	public Hashtable total_zoneDDHash = new Hashtable();


	public GCPRegionTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		total_zoneDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable funnelHashTable) {
		// Parsing appends to any list already in this table, so without this reset the zones from
		// earlier runs would pile up as duplicates.
		total_zoneDDHash = new Hashtable();
		try {
			String regionTemp=null;
			collectMeasures();
			// A missing key, an empty table or a null table all end the run before any JSON is
			// parsed.
			if ((measureHashTable == null)
					|| (measureHashTable.size() == 0)
					|| !measureHashTable.containsKey("RegionsOutput:" + reportingName)) {
				System.err.println("[" + entity + "] " + "measureHashTable is empty. so it will return !!!");
				return;
			}

			regionTemp = (String) measureHashTable.get("RegionsOutput:" + reportingName);
			if ((regionTemp == null) || (regionTemp.trim().length() == 0)) {
				System.err.println("[" + entity + "] " + "Regions Output is empty. so test is not running !!!");
				return;
			}
			if (isDebugOn)
				System.out.println("[" + entity + "] " + "regionTemp ===> " + regionTemp);

			Hashtable htRegionValues = parseRegionJsonOut(regionTemp);
			if ((htRegionValues == null) || (htRegionValues.size() == 0)) {
				return;
			}
			String info;
			ArrayList measureList;
			for (Enumeration enumeration = htRegionValues.keys(); enumeration.hasMoreElements();) {
				info = (String) enumeration.nextElement();
				if (info == null || info.trim().length() == 0)
					continue;
				info = info.trim();
				measureList = (ArrayList) htRegionValues.get(info);
				// Lists shorter than 14 values are skipped; parseRegionJsonOut always builds
				// exactly 14, so this only guards against other contents.
				if ((measureList == null) || (measureList.size() < 14)) {
					continue;
				}
				if (isDebugOn)
					System.out.println("[" + entity + "] " + "info ==> " + info + " measureList ==> " + measureList);
				addNewMeasure(info, measureList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Expects a JSON object with an "items" array of regions, each holding "name", "status",
	 * "zones" and "quotas". Returns a table from region name to its 14 values, and returns an
	 * empty table when "items" is absent or empty.
	 */
	private Hashtable parseRegionJsonOut (String regionOutput) {
		Hashtable measureHashTb = new Hashtable();
		try {
			JsonObject regionObject = getParsedJsonObject(regionOutput);
			if (regionObject == null || !regionObject.has("items")) {
				return measureHashTb;
			}
			JsonArray jsonArr = (JsonArray) regionObject.get("items");
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn)
					System.out.println("[" + entity + "] parseJsonOut(-) Region jsonArr object is null. So return empty hash");
				return measureHashTb;
			}
			int jsonArrSize=jsonArr.size();
			for(int a=0; a< jsonArrSize; a++) {
				JsonObject item =(JsonObject)jsonArr.get(a);
				String name="";
				String status="";
				// -5 is kept when the status is missing or is neither UP (stored as 1) nor DOWN
				// (stored as 2), compared without regard to case.
				double statusVal=-5;
				double zoneCnt=0;
				double inCnt_lmt=0;
				double inCnt_usg=0;
				double cpu_lmt=0;
				double cpu_usg=0;
				double disk_lmt=0;
				double disk_usg=0;
				double ssd_lmt=0;
				double ssd_usg=0;
				double local_ssd_lmt=0;
				double local_ssd_usg=0;
				double snapshot_lmt=0;
				double snapshot_usg=0;
				String metric="";
				String limit="";
				String usage="";
				double lmt_dblVal=0;
				double usg_dblVal=0;
				
				if(item.has("name")){
					// toString on a Gson string element keeps the JSON quotes, so they are
					// stripped here; for example "\"us-east1\"" becomes us-east1.
					name= item.get("name").toString();
					if(name !=null) name= replace(name,"\"","");
				}
				// Items without a name are skipped entirely, so their zones are not recorded
				// either.
				if (name == null || name.trim().length()==0) continue;
				
				if(item.has("status")){
					status= item.get("status").toString();
					if(status !=null) status= replace(status,"\"","");
				}
				if (status != null && status.trim().length() > 0) {
					if (status.equalsIgnoreCase("UP")) {
						statusVal=1;
					} else if (status.equalsIgnoreCase("DOWN")) {
						statusVal=2;
					}
				}

				if(item.has("zones")){
					JsonArray zones= (JsonArray) item.get("zones");
					if(zones !=null && zones.size() > 0) {
						// The zone count covers every array entry, including blank ones and
						// entries that lack "zones" and so are not added to total_zoneDDHash.
						zoneCnt=zones.size();
						int zoneSize= zones.size();
						for (int b=0; b < zoneSize; b++) {
							String zone=zones.get(b).getAsString();
							 if (zone == null || zone.trim().length()==0) continue;
							 zone=zone.trim();
							 if (zone.indexOf("zones") > -1) {
								// For example, "projects/p/zones/us-east1-b" has "zones" at index
								// 11, so the substring starts at 17 and gives us-east1-b.
								zone=zone.substring(zone.indexOf("zones") +6 );   // skip past "zones/"
								if (total_zoneDDHash !=null) {
									// If a region name appears in two items, its zones are
									// appended to the same list.
									ArrayList zoneList = (ArrayList) total_zoneDDHash.get(name);
									if (zoneList ==null) {
										zoneList= new ArrayList();
									}
									zoneList.add(zone);
									total_zoneDDHash.put(name, zoneList);
								}
							}
						}
					}
				}

				if(item.has("quotas")){
					JsonArray quotas= (JsonArray) item.get("quotas");
					if(quotas !=null && quotas.size() > 0) {
						int quotaSize= quotas.size();
						for (int b=0; b <quotaSize ; b++) {
							// These are reset for each quota, so a quota missing its limit or
							// usage gets 0 instead of the previous metric's value.
							metric="";
							limit="";
							usage="";
							lmt_dblVal=0;
							usg_dblVal=0;
							JsonObject quota= (JsonObject) quotas.get(b);
							if(quota.has("metric")){
								metric = quota.get("metric").toString();
								if(metric !=null) metric= replace(metric,"\"","");
							}
							if(quota.has("limit")){
								limit = quota.get("limit").toString();
								if(limit !=null) limit= replace(limit,"\"","");
							}
							if(quota.has("usage")){
								usage = quota.get("usage").toString();
								if(usage !=null) usage= replace(usage,"\"","");
							}
							if (metric == null || metric.trim().length() ==0) continue;

							if (limit != null && limit.trim().length() > 0) {
								lmt_dblVal= EgLangInfo.getDoubleValue(limit.trim());
							}
							if (usage != null && usage.trim().length() > 0) {
								usg_dblVal= EgLangInfo.getDoubleValue(usage.trim());
							}
							// Only these six metrics are kept, matched without regard to case, and
							// the others are ignored; if a metric appears twice, the last one
							// wins.
							if (metric.equalsIgnoreCase("INSTANCES")){
								inCnt_lmt= lmt_dblVal;
								inCnt_usg = usg_dblVal;
							}
							else if (metric.equalsIgnoreCase("CPUS")){
								cpu_lmt= lmt_dblVal;
								cpu_usg = usg_dblVal;
							}
							else	if (metric.equalsIgnoreCase("DISKS_TOTAL_GB")){
								disk_lmt= lmt_dblVal;
								disk_usg = usg_dblVal;
							}
							else	if (metric.equalsIgnoreCase("SSD_TOTAL_GB")){
								ssd_lmt= lmt_dblVal;
								ssd_usg = usg_dblVal;
							}
							else	if (metric.equalsIgnoreCase("LOCAL_SSD_TOTAL_GB")){
								local_ssd_lmt= lmt_dblVal;
								local_ssd_usg = usg_dblVal;
							}
							else	if (metric.equalsIgnoreCase("IN_USE_SNAPSHOT_SCHEDULES")){
								snapshot_lmt= lmt_dblVal;
								snapshot_usg = usg_dblVal;
							}
						}
					}
				}
				// Regions with zero instance usage, or with no INSTANCES quota, produce no
				// measure, although their zones were already added to total_zoneDDHash above.
				if (inCnt_usg == 0) continue;
				   // The order is status, zone count, then limit and usage for instances, CPUs,
				   // total disk, SSD, local SSD and snapshot schedules.
				   ArrayList regionArray = new ArrayList();
				   regionArray.add(new Double(statusVal));
					regionArray.add(new Double(zoneCnt));
					regionArray.add(new Double(inCnt_lmt));
					regionArray.add(new Double(inCnt_usg));
					regionArray.add(new Double(cpu_lmt));
					regionArray.add(new Double(cpu_usg));
					regionArray.add(new Double(disk_lmt));
					regionArray.add(new Double(disk_usg));
					regionArray.add(new Double(ssd_lmt));
					regionArray.add(new Double(ssd_usg));
					regionArray.add(new Double(local_ssd_lmt));
					regionArray.add(new Double(local_ssd_usg));
					regionArray.add(new Double(snapshot_lmt));
					regionArray.add(new Double(snapshot_usg));
					// A repeated region name overwrites the values stored earlier for that name.
					measureHashTb.put(name, regionArray);

			}
		} catch (Exception e) {
			// An exception here stops the loop but still returns the regions already parsed.
			e.printStackTrace();
		}

		return measureHashTb;
	}


}
