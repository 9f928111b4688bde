/*
 * Turns a JSON list of persistent volumes into one list of measures per volume, and records a
 * drilldown string for each volume in persisVol_DDHash. computeMeasures clears that hash and calls
 * collectMeasures, which fills measureHashTable. It reads the JSON stored under
 * "PersisVolumeOutput:" plus reportingName and passes it to parsingJsonPersisVolumeValues. That
 * method returns the measures keyed by volume name and fills the drilldown hash as a side effect.
 * Each named volume is then handed to addNewMeasure. OPShiftVolumeTest_DD later reads
 * persisVol_DDHash from this object, so it only finds entries after computeMeasures has run.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OPShiftVolumeTest extends OpenshiftTestBase {

	/**
	 * Maps each volume name to its namespace, claim name, reclaim policy and storage class, joined
	 * by "~!~". It is public because OPShiftVolumeTest_DD casts the test and reads it directly. It
	 * is replaced at the start of each computeMeasures run and by freeTest.
	 */
	public Hashtable persisVol_DDHash= new Hashtable();
	
	public OPShiftVolumeTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	
	public void freeTest(){
				
		persisVol_DDHash= new Hashtable();
		
	}
	
	public void computeMeasures(Hashtable dataDef)
	{
		// A fresh hash on every run means volumes that have gone since the last run leave no
		// drilldown entry behind.
		persisVol_DDHash= new Hashtable();
		try {
			
			Hashtable volumesData_ht = new Hashtable();
			collectMeasures();
						
			// When nothing was collected, or there is no entry for this reportingName, no measures
			// are reported for this run.
			if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("PersisVolumeOutput:"+reportingName))	{
				if(isDebugOn)	System.out.println("[OPShiftVolumeTest] measureHashTable is null so it will return !!!");
				return;
			}
			String Persistent_out = (String) measureHashTable.get("PersisVolumeOutput:"+reportingName);
			
			// When the output is null or empty, volumesData_ht stays empty and the loop below is
			// skipped.
			if(Persistent_out!=null && Persistent_out.length()>0){
				Persistent_out = Persistent_out.trim();
				volumesData_ht = parsingJsonPersisVolumeValues(Persistent_out);
			}
					
			if ( (volumesData_ht != null) && (volumesData_ht.size() > 0) ) {
			    Enumeration default_keys = volumesData_ht.keys();
			// Walks every volume name and skips null or blank names, so a volume parsed without
			// metadata.name (stored under "") gets no measures. Volumes with an empty measure list
			// are skipped too.
			while (true) {
			    String info = null;
			    if (!default_keys.hasMoreElements()) {
				break;
			    } 
			    info = (String) default_keys.nextElement();
			    if (null == info)
				continue;
			    info = info.trim();
			    if (0 == info.length())
				continue;
			    ArrayList measures = (ArrayList) volumesData_ht.get(info);
				
			    if ( (measures == null) || (measures.size() == 0) ) {
				continue;
			    } else {
				if(isDebugOn) {
				    System.out.println("[OPShiftVolumeTest] info ==> "+info +" measureList ==> "+measures);
				}
			    }
			    // Each list holds four Doubles in this order: status code, creation time, access
			    // mode code and capacity in GB.
			    addNewMeasure(info, measures);
			} // End while(true)
			} // End if
						
		} 
		
		catch (Exception ee) {
				
		    ee.printStackTrace();	
		}
	}

	
	/**
	 * Builds a hash from volume name to a list of four Doubles, and puts each volume's drilldown
	 * string into persisVol_DDHash. A missing or empty "items" array gives an empty hash. Any
	 * exception returns the volumes parsed so far.
	 */
	private Hashtable parsingJsonPersisVolumeValues(String Persis_out) {
		
		Hashtable temp_val = new Hashtable();
		try {

			JsonObject jsonobj_Persis = getParsedJsonObject(Persis_out);

			JsonArray jsonArr_Persis = null;

			if ((jsonobj_Persis != null) && (jsonobj_Persis.has("items"))) {

				jsonArr_Persis = (JsonArray) jsonobj_Persis.get("items");

				if (jsonArr_Persis == null || jsonArr_Persis.size() == 0) {
					if (isDebugOn)
						System.out.println("[" + entity + "] parseJsonOut(-) Persistent Volume jsonArr object is null. So it will return empty hash");
					return temp_val;
				}
			} else {
				return temp_val;
			}

			ArrayList measureList = new ArrayList();
			int jsonArr_Persis_cnt = jsonArr_Persis.size();

			for (int i = 0; i < jsonArr_Persis_cnt; i++) {

				// -5 marks a value that is absent or not recognised; each field keeps it when its
				// JSON key is missing.
				double Persis_status_af = -5;
				double Active_Persis_cnt_af = -5;
				double Persis_access_mode_af = -5;
				double Persis_capacity_in_GB_af = -5;

				String Persis_name = "";
				String Persis_namespace = "";
				String Persis_claimname = "";
				String Persis_retention_policy = "";
				String Persis_storClassname = "";
				
				ArrayList Persis_measureList = new ArrayList();

				JsonObject jsonobj_Persis_cnt = (JsonObject) jsonArr_Persis.get(i);
				
				if (jsonobj_Persis_cnt.has("metadata")) {
					
					JsonObject json_Persi_metadata = (JsonObject) jsonobj_Persis_cnt.get("metadata");
					
					if (json_Persi_metadata.has("name")) {
						// Gson's toString of a string element keeps the surrounding quotes, so
						// replace is used to strip them.
						Persis_name = replace(json_Persi_metadata.get("name").toString(), "\"", "");
						
					}
					
					if (json_Persi_metadata.has("creationTimestamp")) {
						// The creation timestamp, converted by cvtDateToLong, becomes the second
						// measure.
						Active_Persis_cnt_af = cvtDateToLong(replace(
								json_Persi_metadata.get("creationTimestamp").toString(), "\"", ""));
					}
				}
				
				if (jsonobj_Persis_cnt.has("spec")) {
					
					JsonObject json_Persi_spec = (JsonObject) jsonobj_Persis_cnt.get("spec");
					
					if (json_Persi_spec.has("persistentVolumeReclaimPolicy")) {
						Persis_retention_policy = replace(json_Persi_spec.get("persistentVolumeReclaimPolicy").toString(),"\"", "");
					}

					if (json_Persi_spec.has("storageClassName")) {
						Persis_storClassname = replace(json_Persi_spec.get(
								"storageClassName").toString(), "\"", "");
					}
					
					if (json_Persi_spec.has("capacity")) {
						JsonObject json_Persi_capacity = (JsonObject) json_Persi_spec.get("capacity");

						if (json_Persi_capacity.has("storage")) {
							
							String PersistentSum_st = replace(json_Persi_capacity.get("storage").toString(), "\"", "");
							
							// Converts capacity to GB by its suffix: Ki is divided by 1048576, Mi
							// by 1024, Gi is taken as it is, and any other value is divided by
							// 1024^3. For example, "512Mi" gives 0.5, "2097152Ki" gives 2.0 and
							// "10Gi" gives 10.0.
							if (PersistentSum_st != null && PersistentSum_st.trim().length() > 0) {
								
								if (PersistentSum_st.indexOf("Ki") > -1) {
									Persis_capacity_in_GB_af = EgLangInfo.getDoubleValue(PersistentSum_st.substring(0, PersistentSum_st.indexOf("Ki")).trim());
									Persis_capacity_in_GB_af = (Persis_capacity_in_GB_af / 1048576.0d);
								} else if (PersistentSum_st.indexOf("Mi") > -1) {
									Persis_capacity_in_GB_af = EgLangInfo.getDoubleValue(PersistentSum_st.substring(0, PersistentSum_st.indexOf("Mi")).trim());
									Persis_capacity_in_GB_af = (Persis_capacity_in_GB_af / 1024.0d);
								} else if (PersistentSum_st.indexOf("Gi") > -1) {
									Persis_capacity_in_GB_af = EgLangInfo.getDoubleValue(PersistentSum_st.substring(0, PersistentSum_st.indexOf("Gi")).trim());
								} else {
									Persis_capacity_in_GB_af = EgLangInfo.getDoubleValue(PersistentSum_st.trim());
									Persis_capacity_in_GB_af = (Persis_capacity_in_GB_af / (1024.0d * 1024.0d * 1024.0d));
								}
							}
						}
					}
					
					if (json_Persi_spec.has("accessModes")) {
						JsonArray json_Persi_accessModes_arr = (JsonArray) json_Persi_spec.get("accessModes");

						// Only the first access mode is read. The comparisons include the quotes
						// that toString keeps: ReadOnlyMany is 1, ReadWriteMany is 2,
						// ReadWriteOnce is 3, and anything else stays -5. An empty array makes
						// get(0) throw, which ends parsing through the outer catch.
						String access_mode_st_one = json_Persi_accessModes_arr.get(0).toString();

						if (access_mode_st_one != null && access_mode_st_one.trim().length() > 0) {

							if (access_mode_st_one.equalsIgnoreCase("\"ReadOnlyMany\""))
								Persis_access_mode_af = 1;
							else if (access_mode_st_one.equalsIgnoreCase("\"ReadWriteMany\""))
								Persis_access_mode_af = 2;
							else if (access_mode_st_one.equalsIgnoreCase("\"ReadWriteOnce\""))
								Persis_access_mode_af = 3;
						}
					}				
						
				// claimRef sits inside the spec block; when it is absent, namespace and claim name
				// stay "".
				if (json_Persi_spec.has("claimRef")) {
					JsonObject json_Persi_claimRtfRef = (JsonObject) json_Persi_spec.get("claimRef");

					if (json_Persi_claimRtfRef.has("namespace")) {
						Persis_namespace = replace(json_Persi_claimRtfRef.get("namespace").toString(), "\"", "");
					}

					if (json_Persi_claimRtfRef.has("name")) {
						Persis_claimname = replace(json_Persi_claimRtfRef.get("name").toString(), "\"", "");
					}
				}	
				
				// Status is read only when spec exists as well, because this block is nested in
				// it. Available maps to 1, Bound to 2, Released to 3, Failed to 4, and any other
				// phase stays -5.
				if (jsonobj_Persis_cnt.has("status")) {
						
					JsonObject jsonobj_status = (JsonObject) jsonobj_Persis_cnt.get("status");

					if (jsonobj_status.has("phase")) {
						String status_st_Active = replace(jsonobj_status.get("phase").toString(), "\"", "");

						if (status_st_Active != null && status_st_Active.trim().length() > 0) {
							if (status_st_Active.equalsIgnoreCase("Available"))
								Persis_status_af = 1;
							if (status_st_Active.equalsIgnoreCase("Bound"))
								Persis_status_af = 2;
							if (status_st_Active.equalsIgnoreCase("Released"))
								Persis_status_af = 3;
							if (status_st_Active.equalsIgnoreCase("Failed"))
								Persis_status_af = 4;
								
							 }
					    }
					
					}				
				}			
				
			// Missing parts stay empty; for example, an unbound volume with policy Retain and
			// class standard gives "~!~~!~Retain~!~standard".
			String	DDKeyVal = Persis_namespace + "~!~" + Persis_claimname  + "~!~" + Persis_retention_policy  + "~!~"+ Persis_storClassname ;
							
				Persis_measureList.add(new Double((double) Persis_status_af));
				Persis_measureList.add(new Double((double) Active_Persis_cnt_af));
				Persis_measureList.add(new Double((double) Persis_access_mode_af));
				Persis_measureList.add(new Double((double) Persis_capacity_in_GB_af));
								
				// A repeated volume name overwrites the earlier entry in both hashes.
				temp_val.put(Persis_name, Persis_measureList);
				persisVol_DDHash.put(Persis_name , DDKeyVal ) ;

			}
		} catch (Exception ee){ 
			
		// Returns the volumes parsed before the failure; later items are dropped.
		return temp_val;
		}
	
		return temp_val;
	}
	
}
