/*
 * Builds one pod-federation health row from three JSON responses in NewMeasureHash, keyed
 * "SiteList:", "PODList:" and "PODFederationList:" plus reportingName. getSiteInfo maps site names
 * to their pod ids, from which computeMeasures takes the site count and a pods-per-site value. It
 * then collects pod names and reads the federation object, reporting [total sites, pods per site]
 * under the federation guid. A missing or empty site list ends the run with no row.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles connectivity information between the pods and how well they're interacting in error free manner.
 * 
*/

public class HrznPODFedHlthTest extends  VMwareHrznPodBase {
	
 	public Hashtable podSiteDDHash = new Hashtable();
 	/**
 	 * Filled in computeMeasures with the federation guid mapped to the "name~!~localPod" entries
 	 * of every pod.
 	 */
 	public Hashtable podNameDDHash = new Hashtable();
	
	public HrznPODFedHlthTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true ;
	}

	public void freeTest(){
		podSiteDDHash = new Hashtable();
		podNameDDHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable paramList) {
		
		// Reset at the start of each run, so a run that returns early leaves no entries from an
		// earlier run.
		podSiteDDHash = new Hashtable();
		podNameDDHash = new Hashtable();
		ArrayList pods = new ArrayList();
		
		try{
			
			computeValues();
			Hashtable siteInfoTable = getSiteInfo();
			if(siteInfoTable==null || siteInfoTable.size()==0) return;
			
			// -5 stays as the value when no site has any pods.
			double siteWithNoPod = -5;
			double maxPodPerSite = -5;
			// Counts only sites with a non-blank name; sites sharing a name were collapsed into
			// one key by getSiteInfo.
			double totalSites = siteInfoTable.size();
			
			Enumeration keyEnumeration = siteInfoTable.keys();
			while(keyEnumeration.hasMoreElements()){
				String site = (String)keyEnumeration.nextElement();
				if(site==null || site.trim().length()==0) continue;
				ArrayList podList = (ArrayList)siteInfoTable.get(site.trim());
				if(podList!=null && podList.size()>0){
					// Each non-empty list replaces the value rather than being compared with it,
					// so the result is the size of the last non-empty list in Hashtable key order.
					maxPodPerSite = podList.size();
				}
				
			}
			
		
			// Getting the podName from the PodList.
			try{
				// When the pod list is absent, pods stays empty and the run continues to the
				// federation step.
				if(NewMeasureHash==null || NewMeasureHash.size()<=0 || NewMeasureHash.containsKey("PODList:"+reportingName)==false){
				}else{
					String podListJsonRsponse = (String)NewMeasureHash.get("PODList:"+reportingName);
					if(podListJsonRsponse==null || podListJsonRsponse.length()<=0){
					}else{
						JsonArray results = getParsedJsonArray(podListJsonRsponse);
						if(results != null){
							for(int i=0; i<results.size(); i++){
								JsonObject item =	(JsonObject)results.get(i);
								String id = "";
								String displayName = "";
								String localPod = "";
								if(item.has("id")){
									id = item.get("id").toString();
									if(item.has("displayName")){
										displayName =  replace(item.get("displayName").toString(), "\"", "");
									}
									if(item.has("localPod")){
										localPod =  replace(item.get("localPod").toString(), "\"", "");
									}
									// Only items with an id are added, e.g. "Pod-A~!~true"; a
									// missing displayName or localPod leaves that part empty.
									pods.add(displayName+"~!~"+localPod);
								}
								
							}
						}
					}
				}
			}catch(Exception e){
		    	// A pod-list failure is logged but does not stop the federation row.
		    	String ExcepStck = EgInstallInfo.getStackTraceAsString(e);
		    	logToErrorFile("ERROR", entity, ExcepStck);
			}
			
			// Without the federation response no row is added, though pods were already gathered.
			if(NewMeasureHash==null || NewMeasureHash.size()<=0 || NewMeasureHash.containsKey("PODFederationList:"+reportingName)==false){
				return;
			}
			String healthServerInfo = (String)NewMeasureHash.get("PODFederationList:"+reportingName);
			if(healthServerInfo==null || healthServerInfo.length()==0){
				System.out.println("["+entity+"] ["+reportingName+"] PODFederationList string table is empty. so it will return !!!");
				return;
			}
			System.out.println("["+entity+"] ["+reportingName+"] PODFederationList healthStr =>"+healthServerInfo);
			JsonObject jsonObj = getParsedJsonObject(healthServerInfo.trim());
			if(jsonObj != null){
			ArrayList info = new ArrayList();
			String displayName = "";
			String guid = "";
			String description = "";
			// Without "data", guid stays empty and the row is still added under an empty
			// descriptor.
			if(jsonObj.has("data")){
				JsonObject itemObject =  getParsedJsonObject(jsonObj.get("data").toString());
				if(itemObject.has("displayName")){
					displayName = replace(itemObject.get("displayName").toString(), "\"", "");
				}
				if(itemObject.has("guid")){
					guid = replace(itemObject.get("guid").toString(), "\"", "");
				}
				
				
			}
			podNameDDHash.put(guid, pods);
			ArrayList measureList = new ArrayList();
			// Column order is fixed: total site count, then the pods-per-site value described
			// above.
			measureList.add(new Double(totalSites));
			measureList.add(new Double(maxPodPerSite));
			if(isDebugOn) System.out.println("["+entity+"] ["+reportingName+"] info ->"+guid+" measureList ->"+measureList);
			addNewMeasure(guid,measureList);
			}
			
		}catch(Exception e){
    		String ExcepStck = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("ERROR", entity, ExcepStck);
		}
		
	}

	
	
	/**
	 * Builds a table of site names mapped to the list of pods of each site.
	 **/ 
	private Hashtable getSiteInfo(){
		
		// Returns null when the response is missing, empty or unparseable. If an exception occurs
		// partway, the table built so far is returned.
		Hashtable hashTable = null;
		
		try{
			
			if(NewMeasureHash==null || NewMeasureHash.size()==0 || NewMeasureHash.containsKey("SiteList:"+reportingName)==false){
				System.out.println("["+entity+"] ["+reportingName+"] SiteList table is empty. so it will return !!!");
				return null;
			}
			String rsponse = (String)NewMeasureHash.get("SiteList:"+reportingName);
			if(rsponse==null || rsponse.length()==0){
				System.out.println("["+entity+"] ["+reportingName+"] SiteList string table is empty. so it will return !!!");
				return null;
			}
			
			JsonArray siteInfoJsonArray = getParsedJsonArray(rsponse.trim());
			if(siteInfoJsonArray==null)return null;
			
			hashTable =  new Hashtable();
			
			for(int i=0;i<siteInfoJsonArray.size();i++){
				
				ArrayList podList =  new ArrayList();
				JsonObject singleObject = (JsonObject)siteInfoJsonArray.get(i);
				
				String siteId = "";
				String siteName = "";
				
				if(singleObject.has("id")){
					siteId = singleObject.get("id").toString();
				}
				if(singleObject.has("base")){
					JsonObject baseObject = getParsedJsonObject(singleObject.get("base").toString());
					if(baseObject.has("displayName")){
						siteName =  replace(baseObject.get("displayName").toString(), "\"", "");
					}
				}
				
				
				
				// Sites without a display name are left out, so they count toward neither
				// totalSites nor the pod figures.
				if(siteName==null || siteName.trim().length()==0)continue;
				
				// The key is the trimmed site name, not the id, so two sites with the same name
				// keep only the later pod list.
				siteId = siteName.trim();
				
				if(singleObject.has("pods")){
					
					JsonArray podArray = getParsedJsonArray(singleObject.get("pods").toString());
					for(int j=0;j<podArray.size();j++){
						// Pod ids are taken as JSON text, so string ids keep their quotes.
						String value = podArray.get(j).toString();
						if(value!=null && value.trim().length()>0) podList.add(value.trim());
					}
					
				}
				if(hashTable == null) hashTable =  new Hashtable();
				hashTable.put(siteId,podList);
			}

			
		}catch(Exception e){
    		String ExcepStck = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("ERROR", entity, ExcepStck);
		}

		
		return hashTable;
	}
	

}
