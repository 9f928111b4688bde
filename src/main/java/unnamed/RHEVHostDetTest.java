/*
 * Computes seven host measures (state code, core count, storage-manager flag, KSM flag,
 * transparent-hugepages flag, version and supported minor version) for the host named by
 * reportingName. It passes them to addNewMeasure as one list of Doubles in that fixed order.
 * computeMeasures calls collectMeasures and then reads the "HostOutput:" entry of
 * measureHashTable, either as JSON text through parsingJsonHostValues or as a list of Hashtables
 * decoded inline; the Boolean stored for reportingName in rhevMgrVersionHash picks which. Both
 * paths use the same state codes and flag rules. When several host rows appear, each field keeps
 * the value from the last row that supplies it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVHostDetTest extends RHEVHyperVTestBase{

	public RHEVHostDetTest(String[] args) {
		super(args);
		// Seven matches the number of Doubles that both branches of computeMeasures pass to
		// addNewMeasure.
		setMeasureCount(7);

	}

	/**
	 * The Hashtable argument is not read. Any exception from collection or parsing is written to
	 * the error file through logToErrorFile, and no measures are added for that run.
	 */
	public void computeMeasures(Hashtable h)
	{
		// -5.0 marks a measure as unknown; each one keeps it unless its source field is present
		// and usable.
		double status = -5.0; //unknown
		double cores = -5.0;
		double storage_manager = -5.0;
		double ksm_enabled = -5.0;
		double transparent_hugepages_enabled = -5.0;
		double version = -5.0;
		double supported_versions = -5.0;
		try
		{
			boolean isJson=false;
			String hostTemp="";
			// With no version entries, isJson stays false and the list format is assumed. If the
			// hash has entries but none for this host, unboxing the null Boolean throws and the
			// outer catch handles it.
			if(rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0) {
				isJson = (Boolean)rhevMgrVersionHash.get(this.reportingName);
			}
			// Runs before measureHashTable is inspected, so the lookup below sees whatever this
			// call leaves there.
			collectMeasures();
			if(measureHashTable != null && measureHashTable.size() != 0 && measureHashTable.containsKey("HostOutput:"+this.reportingName)){
				if(isJson) {
					hostTemp = (String)measureHashTable.get("HostOutput:"+this.reportingName);
					if(isDebugOn) System.out.println("[RHEVHostDetTest] ["+reportingName+"] hostTemp  : "+hostTemp);
					ArrayList measureList = parsingJsonHostValues(hostTemp);
					// The parser returns either all seven values or an empty list, so an
					// unparsable or host-less reply reports nothing for this run.
					if(measureList != null && measureList.size() >= 7) {
						System.out.println("[RHEVHostDetTest] ["+reportingName+"] measureList:" +measureList);
						addNewMeasure(measureList);
					}
					// The JSON branch ends here, so the list decoding below never receives a
					// String.
					return;
				}
				// In the list form, each element is a Hashtable keyed "section:field", such as
				// "topology:cores".
				ArrayList list = (ArrayList)measureHashTable.get("HostOutput:"+this.reportingName);
				if(list == null || list.size() == 0)
					return;
				int listsize = list.size();
				for(int i = 0 ; i < listsize; i++)
				{
					Hashtable ht = (Hashtable)list.get(i);
					// A null or empty row returns at once, so values decoded from earlier rows are
					// discarded too.
					if(ht == null || ht.size()==0)
						return;
					// status collection 
					String download_status = (String)ht.get("status:state");
					// Falls back to host:status when status:state is absent.
					if(download_status == null) {
						download_status = (String)ht.get("host:status");
					}
					if(download_status != null && download_status.length()>0)
					{
						String temp = download_status.trim();
						// Matching ignores case and accepts both joined and spaced spellings, e.g.
						// "Non_Responsive" gives 3.0 and any unlisted non-empty text gives 14.0.
						if(temp.equalsIgnoreCase("up"))
							status=1.0;
						else if(temp.equalsIgnoreCase("down"))
							status=0.0;
						else if(temp.equalsIgnoreCase("error"))
							status=2.0;
						else if(temp.equalsIgnoreCase("nonresponsive") || temp.equalsIgnoreCase("non_responsive"))
							status=3.0;
						else if(temp.equalsIgnoreCase("problematic"))
							status=4.0;
						else if(temp.equalsIgnoreCase("nonoperational") || temp.equalsIgnoreCase("non operational"))
							status=5.0;
						else if(temp.equalsIgnoreCase("installfailed") || temp.equalsIgnoreCase("install failed"))
							status=6.0;
						else if(temp.equalsIgnoreCase("installing"))
							status=7.0;
						else if(temp.equalsIgnoreCase("reboot"))
							status=8.0;
						else if(temp.equalsIgnoreCase("preparingformaintenance") || temp.equalsIgnoreCase("preparing for maintenance"))
							status=9.0;
						else if(temp.equalsIgnoreCase("pendingapproval") || temp.equalsIgnoreCase("pending approval") )
							status=10.0;
						else if(temp.equalsIgnoreCase("initializing"))
							status=11.0;
						else if(temp.equalsIgnoreCase("maintenance"))
							status=12.0;
						else if(temp.equalsIgnoreCase("unassigned") || temp.equalsIgnoreCase("un assigned"))
							status=13.0;
						else	// any unknown status values		
							status=14.0;	
					}
					//cores information collection 
					String cores_val = (String)ht.get("topology:cores");
					if(cores_val != null && cores_val.length()>0)
					{
						String temp = cores_val.trim();
						// A non-numeric core count falls back to -5.0 instead of aborting the
						// whole row.
						try{
							cores = Double.parseDouble(temp);
						}catch(Exception ex){
							cores = -5.0;
						}
					}
					//storage_manager(SPM) information collection
					String storage_manager_val = (String)ht.get("host:storage_manager");
					if(storage_manager_val != null && storage_manager_val.length() > 0)
					{
						String temp = storage_manager_val.trim();
						// Any non-empty value other than "true" (case ignored) counts as 0.0, so
						// "yes" reads as false.
						if(temp.equalsIgnoreCase("true"))
							storage_manager = 1.0;
						else
							storage_manager =0.0;
					}
					//ksm information collection 
					String ksm_enabled_val = (String)ht.get("ksm:enabled");
					// Uses the same true/false rule as the storage-manager flag; hugepages below
					// does too.
					if(ksm_enabled_val != null && ksm_enabled_val.length()>0)
					{
						String temp = ksm_enabled_val.trim();
						if(temp.equalsIgnoreCase("true"))
							ksm_enabled = 1.0;
						else
							ksm_enabled =0.0;
					}
					//Transparent hugepages 
					String transparent_hugepages_enabled_val = (String)ht.get("transparent_hugepages:enabled");
					if(transparent_hugepages_enabled_val != null && transparent_hugepages_enabled_val.length()>0)
					{
						String temp = transparent_hugepages_enabled_val.trim();
						if(temp.equalsIgnoreCase("true"))
							transparent_hugepages_enabled = 1.0;
						else
							transparent_hugepages_enabled =0.0;
					}

					//version information 
					String minor_val = (String)ht.get("version:minor");
					String major_val = (String)ht.get("version:major");
					// Major and minor are joined as a decimal, e.g. major 4 and minor 3 give 4.3,
					// while minor 10 gives 4.1. This parse has no local try, so non-numeric parts
					// reach the outer catch and no measures are added.
					if(minor_val != null && minor_val.trim().length()>0 && major_val != null && major_val.trim().length()>0){
						String version_temp = major_val + "." + minor_val; 
						if(version_temp != null && version_temp.length() > 0)
							version = Double.parseDouble(version_temp);
					}

					//supported_versions
					String supported_version_minor = (String)ht.get("supported_versions:minor");
					// Only the minor part of supported_versions is reported.
					if(supported_version_minor != null && supported_version_minor.length()>0)
					{
						String temp = supported_version_minor.trim();
						try{
							supported_versions = Double.parseDouble(temp);
						}catch(Exception ex){
							supported_versions = -5.0;
						}
					}
				}
				// This order must match the list built by parsingJsonHostValues, since both go to
				// the same seven measures.
				ArrayList cdr = new ArrayList();
				cdr.add(new Double(status));
				cdr.add(new Double(cores));
				cdr.add(new Double(storage_manager));
				cdr.add(new Double(ksm_enabled));
				cdr.add(new Double(transparent_hugepages_enabled));
				cdr.add(new Double(version));
				cdr.add(new Double(supported_versions));
				addNewMeasure(cdr);
			}else{
				System.out.println("[RHEVHostDetTest] measureHashTable is empty so test is not running !!!");
			}
		}
		catch(Exception e)
		{
			String stackTrace=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error", stackTrace);
			return;
		}
	}	

	/**
	 * Returns the seven values in the list branch's order, or an empty list when the text does not
	 * yield an object, has no host member, or any step throws. Each value is taken with toString
	 * and stripped of double quotes, so JSON strings and numbers are handled alike.
	 */
	private ArrayList parsingJsonHostValues(String jsonObject) {

		ArrayList jsonList = new ArrayList();
		try {

			double status_val = -5.0;
			double cores = -5.0;
			double storage_manager = -5.0;
			double ksm_enabled = -5.0;
			double transparent_hugepages_enabled = -5.0;
			double version = -5.0;
			double supported_versions = -5.0;

			// A null parse result gives the empty list, which the caller treats as no data.
			JsonObject obj = getParsedJsonObject(jsonObject);
			if(obj == null) return jsonList;

			if(obj.has("host")){

				// host must be an array; a single object here fails the cast and ends in the catch
				// with an empty list.
				JsonArray rowsArr = (JsonArray)obj.get("host");
				if(rowsArr == null || rowsArr.size() == 0)
					return jsonList;
				int rowsArrSize = rowsArr.size();
				for(int i = 0 ; i < rowsArrSize; i++)
				{
					// Values are not reset per row, so each field keeps the last row's value that
					// was present.
					JsonObject row = (JsonObject)rowsArr.get(i);
					//status info
					if(row.has("status")){

						// Quote stripping makes the JSON string "up" compare as up.
						String status = replace(row.get("status").toString(),"\"","");
						if(status != null && status.trim().length() > 0){
							String temp = status.trim();
							if(temp.equalsIgnoreCase("up"))
								status_val=1.0;
							else if(temp.equalsIgnoreCase("down"))
								status_val=0.0;
							else if(temp.equalsIgnoreCase("error"))
								status_val=2.0;
							else if(temp.equalsIgnoreCase("nonresponsive") || temp.equalsIgnoreCase("non_responsive"))
								status_val=3.0;
							else if(temp.equalsIgnoreCase("problematic"))
								status_val=4.0;
							else if(temp.equalsIgnoreCase("nonoperational") || temp.equalsIgnoreCase("non operational"))
								status_val=5.0;
							else if(temp.equalsIgnoreCase("installfailed") || temp.equalsIgnoreCase("install failed"))
								status_val=6.0;
							else if(temp.equalsIgnoreCase("installing"))
								status_val=7.0;
							else if(temp.equalsIgnoreCase("reboot"))
								status_val=8.0;
							else if(temp.equalsIgnoreCase("preparingformaintenance") || temp.equalsIgnoreCase("preparing for maintenance"))
								status_val=9.0;
							else if(temp.equalsIgnoreCase("pendingapproval") || temp.equalsIgnoreCase("pending approval") )
								status_val=10.0;
							else if(temp.equalsIgnoreCase("initializing"))
								status_val=11.0;
							else if(temp.equalsIgnoreCase("maintenance"))
								status_val=12.0;
							else if(temp.equalsIgnoreCase("unassigned") || temp.equalsIgnoreCase("un assigned"))
								status_val=13.0;
							else	// any unknown status values		
								status_val=14.0;	
						}
					}
					//cpu cores 
					if(row.has("cpu")){

						JsonObject cpuObj = (JsonObject)row.get("cpu");
						if(cpuObj.has("topology")){

							JsonObject topologyObj = (JsonObject)cpuObj.get("topology");
							if(topologyObj.has("cores")){
								String cores_val = replace(topologyObj.get("cores").toString(),"\"","");
								if(cores_val != null && cores_val.trim().length() > 0){
									// Unlike the list branch, a non-numeric core count throws here
									// and discards all seven values.
									cores =  Double.parseDouble(cores_val);
								}
							}
						}
					}

					//storage manager
					if(row.has("storage_manager")){
						String storage_manager_val = replace(row.get("storage_manager").toString(),"\"","");
						if(storage_manager_val != null && storage_manager_val.length() > 0){
							String temp = storage_manager_val.trim();
							if(temp.equalsIgnoreCase("true"))
								storage_manager = 1.0;
							else
								storage_manager =0.0;

						}
					}
					//ksm_enabled 
					if(row.has("ksm")){

						JsonObject ksmObj = (JsonObject)row.get("ksm");
						if(ksmObj.has("enabled")){
							String ksm_enabled_val = replace(ksmObj.get("enabled").toString(),"\"","");
							if(ksm_enabled_val != null && ksm_enabled_val.trim().length() > 0){
								String temp = ksm_enabled_val.trim();
								if(temp.equalsIgnoreCase("true"))
									ksm_enabled = 1.0;
								else
									ksm_enabled =0.0;
							}
						}
					}

					//Transparent hugepages 
					if(row.has("transparent_hugepages")){

						JsonObject ksmObj = (JsonObject)row.get("transparent_hugepages");
						if(ksmObj.has("enabled")){
							String ksm_enabled_val = replace(ksmObj.get("enabled").toString(),"\"","");
							if(ksm_enabled_val != null && ksm_enabled_val.length() > 0){
								String temp = ksm_enabled_val.trim();
								if(temp.equalsIgnoreCase("true"))
									transparent_hugepages_enabled = 1.0;
								else
									transparent_hugepages_enabled =0.0;
							}
						}
					}

					//version information 
					if(row.has("version")){
						String minor_val = "";
						String major_val = "";
						JsonObject versionObj = (JsonObject)row.get("version");
						if(versionObj.has("minor")){
							minor_val = replace(versionObj.get("minor").toString(),"\"","");
						}
						if(versionObj.has("major")){

							major_val = replace(versionObj.get("major").toString(),"\"","");
						}
						if(minor_val != null && minor_val.trim().length() > 0 && major_val != null && major_val.trim().length() > 0){

							String versionVal = major_val + "." + minor_val;
							if(versionVal != null && versionVal.length() > 0)
								version = EgLangInfo.getDoubleValue(versionVal);
						}
					}

					//supported_versions info 
					if(row.has("supported_versions")){

						JsonObject supported_versionsObj = (JsonObject)row.get("supported_versions");
						if(supported_versionsObj.has("minor")){
							String supported_versions_val = replace(supported_versionsObj.get("minor").toString(),"\"","");
							if(supported_versions_val != null && supported_versions_val.length() > 0)
								supported_versions = Double.parseDouble(supported_versions_val);
						}
					}
				}
				jsonList.add(new Double(status_val));
				jsonList.add(new Double(cores));
				jsonList.add(new Double(storage_manager));
				jsonList.add(new Double(ksm_enabled));
				jsonList.add(new Double(transparent_hugepages_enabled));
				jsonList.add(new Double(version));
				jsonList.add(new Double(supported_versions));
			}
		} catch (Exception e) {
			// Errors are printed, not logged; the returned list is empty because values are
			// appended only after the loop.
			e.printStackTrace();
		}
		if(isDebugOn) System.out.println("[RHEVHostDetTest] ["+reportingName+"] jsonList ==> "+jsonList);
		return jsonList;
	} 

	/**
	 * Runs one collection with the command-line arguments handed to the base class; the empty
	 * Hashtable is never read by computeMeasures.
	 */
	public static void main(String arr[]) {
		RHEVHostDetTest obj = new RHEVHostDetTest(arr);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}


}
