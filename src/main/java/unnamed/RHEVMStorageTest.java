/*
 * Collects storage domain measures from a RHEV manager and hands each data center's domains to
 * addNewMeasure as seven values. computeMeasures picks one of two paths from a per-reportingName
 * version flag. On the JSON path it parses the data center output, requests each storagedomains
 * link and fills the per-call storageDomainHash. On the other path it takes pre-parsed data center
 * tables, runs each storagedomains command under a shared lock about once per measure period, and
 * caches the results in the static stDmnmeasureHashTable. Both paths convert byte counts to GiB,
 * derive the total and used percent, and use -5 for any value that could not be derived.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVMStorageTest extends RHEVTestBase{

	/**
	 * Shared by all instances and keyed by reportingName; holds each instance's last refresh time
	 * as a Long, written by fillObjects.
	 */
	private static Hashtable timeHash = new Hashtable(); 
	/**
	 * Wall-clock milliseconds of the last storage domain refresh; starting at 0 makes the first
	 * computeMeasures call on the table path always refresh.
	 */
	private long lastTime = 0;
	
	/**
	 * Static cache keyed by reportingName, each value a Hashtable mapping data center name to its
	 * list of storage domain field tables; it outlives single calls so skipped refreshes still
	 * report the last data.
	 */
	private static Hashtable stDmnmeasureHashTable = new Hashtable();
    /**
     * A distinct String object used only as a lock, so every instance of this class serialises its
     * storage domain refreshes on it.
     */
    private static String synch = new String("StorageDomain");
	/**
	 * Filled only on the JSON path, keyed "dataCenter:domain" with seven-value lists; it is reset
	 * at the start of each computeMeasures call.
	 */
	private Hashtable storageDomainHash = new Hashtable();

	public RHEVMStorageTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest(){
		// Drops the JSON-path results so the next cycle starts from an empty map.
		storageDomainHash = new Hashtable();
	}

	/**
	 * update instance variables in the global static hash variable.
	 * 
	 */
    private void fillObjects() {
    	// Boxes lastTime so the value stays in the static table under this test's reportingName.
    	timeHash.put(reportingName, new Long(lastTime) );
    }
    
	/**
	 * resotre instance variables from static global hash variable.
	 * 
	 */
	private void getObjects() {
		lastTime = ((Long)timeHash.get(reportingName)).longValue();
	}
	
	//Computing measures value performing commands according to the RHEV manager version.
	public void computeMeasures(Hashtable measureTable){
		storageDomainHash = new Hashtable();
		try{
			boolean rhevMgrVersionFlag = false;
			if(rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0){
				// True selects the JSON path; when the version table is null or empty the flag
				// stays false and the table path is used.
				rhevMgrVersionFlag = (Boolean)rhevMgrVersionHash.get(reportingName);
			}

			// Populates measureHashTable; the data center output for this reportingName must be in
			// it or the cycle ends here.
			collectMeasures();
			if(measureHashTable == null || measureHashTable.size() == 0){
				return;
			}
			
			if(!measureHashTable.containsKey("DataCenterOutput:"+reportingName)){
				return;
			}
			
			if(rhevMgrVersionFlag){
				// On this path the stored value is raw JSON text, while the else branch reads the
				// same key as an ArrayList.
				String datacenterDetails = (String)measureHashTable.get("DataCenterOutput:"+reportingName);
				if(isDebugOn){
					System.out.println("["+entity+"] ["+reportingName+"] datacenter Details: "+datacenterDetails);
				}
				// Fills storageDomainHash as a side effect; nothing is returned.
				parsingJsonDatacenerValues(datacenterDetails);
				if(isDebugOn){
					System.out.println("["+entity+"] ["+reportingName+"] storageDomainHash Details: "+storageDomainHash);
				}
				if(storageDomainHash == null || storageDomainHash.size() == 0){
					System.out.println("[RHEVMStorageTest] ["+reportingName+"] storageDomainHash is empty so test is not running : ");
					return;
				}

				Enumeration enume = storageDomainHash.keys();
				while(enume.hasMoreElements()){
					String domainName = (String)enume.nextElement();
					if(domainName == null || domainName.trim().length() == 0){
						continue;
					}
					
					ArrayList measureList = (ArrayList)storageDomainHash.get(domainName);
					// Each list from parsingJsonStorageDomainValues holds master, total, used,
					// free, committed, used percent and status in that order, so shorter lists are
					// skipped.
					if(measureList == null || measureList.size() < 7){
						continue;
					}
					
					if(isDebugOn){
						System.out.println("["+entity+"] ["+reportingName+"] info : "+domainName+" measureList ->"+measureList);
					}
					addNewMeasure(domainName, (ArrayList)measureList);
				}
				return;
			}else{
				
				// Each element is a Hashtable of "data_center:..." and "link:href:..." fields read
				// by connectDatacenterTogetStodmnOut.
				ArrayList datacenterDetaileList = (ArrayList)measureHashTable.get("DataCenterOutput:"+reportingName);
				if(isDebugOn){
					System.out.println("["+entity+"] ["+reportingName+"] datacenter Details: "+datacenterDetaileList);				
				}
				if(datacenterDetaileList == null || datacenterDetaileList.size() == 0){			
					return;
				}

				// Holding the shared lock keeps the time check, the refresh and the lastTime
				// update together as one step.
				synchronized (synch){
					//collect storage domain data at most once per measure period
					long now = System.currentTimeMillis();
					// The 0.9 factor lets a cycle that fires a little early still refresh: with
					// measurePeriod 300000 a refresh needs 270000 ms since lastTime.
					if((now - lastTime) >= (long)(measurePeriod*0.9)){
						connectDatacenterTogetStodmnOut(datacenterDetaileList);
						//remember the last update time
						lastTime = now;
						// Writes the new time into timeHash after lastTime is set, so the stored
						// value matches this refresh.
						fillObjects();
					}
				}
				if(isDebugOn){
					System.out.println("["+entity+"] ["+reportingName+"] stDmnmeasureHashTable: "+stDmnmeasureHashTable);
				}
				if(stDmnmeasureHashTable == null || stDmnmeasureHashTable.size() == 0){			
					return;
				}
				
				if(!stDmnmeasureHashTable.containsKey(reportingName)){
					return;
				}
				
				// Maps data center name to a list of storage domain field tables, as built by
				// connectDatacenterTogetStodmnOut.
				Hashtable c1Table = (Hashtable)stDmnmeasureHashTable.get(reportingName);

				if(c1Table == null || c1Table.size() == 0){						
					return;
				}

				Enumeration e = c1Table.keys();
				while(e.hasMoreElements()){
					// -5 is the default for every measure and stays when a field is missing or
					// cannot be derived.
					double stroageDomainMasterValue = -5;
					double stroageDomainTotalSizeValue = -5;
					double stroageDomainUsedValue = -5;
					double stroageDomainFreeValue = -5;
					double stroageDomainCommitedValue = -5;
					double stroageDomainUsedPercentValue = -5;
					double stroageDomainStatusValue = -5;
					double stroageDomainNaValue = -5;

					String domainName = (String)e.nextElement();
					if(domainName == null || domainName.length() == 0){						
						continue;
					}

					domainName = domainName.trim();						
					ArrayList stoDomainList = (ArrayList)c1Table.get(domainName);
					if(stoDomainList == null || stoDomainList.size() == 0){						
						continue;
					}
			     
					int stoDmnlen = stoDomainList.size();
					for(int st = 0; st < stoDmnlen; st++){

						Hashtable stDmntable = (Hashtable)stoDomainList.get(st);
						if(stDmntable == null || stDmntable.size() == 0){							
							continue;
						}
						
						String stDmnName = (String)stDmntable.get("storage_domain:name");
						if(stDmnName == null || stDmnName.trim().length() == 0){							
							continue;
						}
						stDmnName = stDmnName.trim();
                         
						String stDmnId = (String)stDmntable.get("storage_domain:id");
						if(stDmnId == null || stDmnId.trim().length() == 0){							
							continue;
						}
						stDmnId = stDmnId.trim();
	                    
						String stDmnMaster = (String)stDmntable.get("storage_domain:master"); 
						// Only the literal values true and false (ignoring case) set the master
						// flag; any other text keeps -5.
						if(stDmnMaster != null && stDmnMaster.trim().length() > 0){							
							stDmnMaster = stDmnMaster.trim();

							if(stDmnMaster.equalsIgnoreCase("true")){
								stroageDomainMasterValue = 1.0;
							}else if(stDmnMaster.equalsIgnoreCase("false")){
								stroageDomainMasterValue = 0.0;
							}
						}

						String stDmnUsed = (String)stDmntable.get("storage_domain:used");
						if(stDmnUsed != null && stDmnUsed.trim().length() > 0){							
							stroageDomainUsedValue = EgLangInfo.getDoubleValue(stDmnUsed.trim());
						}

						String vmName = (String)stDmntable.get("storage_domain:available");
						if(vmName != null && vmName.trim().length() > 0){							
							stroageDomainFreeValue = EgLangInfo.getDoubleValue(vmName.trim());
						}

						String vmStatus = (String)stDmntable.get("storage_domain:committed");
						if(vmStatus != null && vmStatus.trim().length() > 0){							
							// Committed bytes become GiB by dividing by 1073741824; this value is
							// not part of the total or percent logic.
							stroageDomainCommitedValue = EgLangInfo.getDoubleValue(vmStatus.trim())/(1024*1024*1024);
						}

						String vmState = (String)stDmntable.get("storage_domain:status");
						if(vmState != null && vmState.trim().length() > 0){							
							// Any present status other than "active" gives 0, so only a missing
							// status leaves -5.
							if(vmState.trim().equalsIgnoreCase("active")){
								stroageDomainStatusValue = 100;                       
							}else{
								stroageDomainStatusValue = 0;  
							}
						}

						// Both byte counts must be known before conversion; for example used
						// 2147483648 and available 6442450944 give used 2, free 6, total 8 and 25
						// percent.
						if(stroageDomainFreeValue >= 0 && stroageDomainUsedValue >= 0){
							stroageDomainUsedValue = stroageDomainUsedValue/(1024*1024*1024);
							stroageDomainFreeValue = stroageDomainFreeValue/(1024*1024*1024);
							stroageDomainTotalSizeValue = stroageDomainUsedValue + stroageDomainFreeValue;
							if(stroageDomainTotalSizeValue >= stroageDomainUsedValue){
								stroageDomainUsedPercentValue = stroageDomainUsedValue*100/stroageDomainTotalSizeValue;
							}
						}
						// If used and free are both 0, the total is 0 and the percent is NaN, so
						// used, free and percent fall back to -5 while the total stays 0.
						if(stroageDomainTotalSizeValue <= 0){
							stroageDomainUsedValue = -5;
							stroageDomainFreeValue = -5;
							stroageDomainUsedPercentValue = -5;
						}

						ArrayList measureList =  new ArrayList();
						measureList.add(new Double(stroageDomainMasterValue));
						measureList.add(new Double(stroageDomainTotalSizeValue));
						measureList.add(new Double(stroageDomainUsedValue));
						measureList.add(new Double(stroageDomainFreeValue));
						measureList.add(new Double(stroageDomainCommitedValue));
						measureList.add(new Double(stroageDomainUsedPercentValue));
						measureList.add(new Double(stroageDomainStatusValue));

						if(isDebugOn){
							System.out.println("["+entity+"] ["+reportingName+"] info:["+domainName+":"+stDmnName+"] measureList =>"+measureList);				
						}
						// The data center name prefixes the domain name, so domains with the same
						// name in different data centers stay apart.
						String attributeName = domainName+":"+stDmnName;
						addNewMeasure(attributeName,(ArrayList) measureList);
					}
				}
			}
		}catch(Exception e){
			// Errors go to the error file and end the cycle without reporting any remaining
			// domains.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
	}

	//Executing the command stored under the given 'link' key and parsing its storage domain output.
	private ArrayList getLinkValues(Hashtable dataCentertable, String matchName){

		// Starts empty so callers get an empty list, not null, when the key is absent, the command
		// yields nothing or an exception is logged.
		ArrayList outputList = new ArrayList();
		try{

			if(dataCentertable.containsKey(matchName)){
				String commandValue = (String)dataCentertable.get(matchName);
				if(commandValue != null && commandValue.length() > 0){

					// The stored value is a command; its output replaces commandValue before
					// parsing.
					commandValue = executeCommands(commandValue.trim());
					if(commandValue != null && commandValue.length() > 0){ 
						commandValue = commandValue.trim();					    	
						// Only storagedomains output is parsed, into one field table per
						// "storage_domain" element; any other key returns the empty list.
						if(matchName.equalsIgnoreCase("link:href:storagedomains")){
							outputList = parsingValues(commandValue, "storage_domain");
						}
					}
				}
			}
		}catch(Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
		return outputList;
	}

	private void connectDatacenterTogetStodmnOut(ArrayList datacenterDetaileList){

		// Built fresh on each refresh so data centers that have disappeared drop out of the cache.
		Hashtable datacentmsrHasTable = new Hashtable();       
		try{

			int datalen=datacenterDetaileList.size();
			for(int a=0;a<datalen;a++){      
				Hashtable dataCentertable = (Hashtable)datacenterDetaileList.get(a);
				if(dataCentertable == null || dataCentertable.size() == 0){					
					continue; 	
				}

				String id = (String) dataCentertable.get("data_center:id");
				// Entries with no id are skipped even though the id is only trimmed here and not
				// stored.
				if(id == null || id.trim().length() == 0){                                  
					continue;     
				}
				id = id.trim();

				String datacen_name = (String) dataCentertable.get("data_center:name");
				if(datacen_name==null || datacen_name.length()==0){                                
					continue;
				}
				datacen_name=datacen_name.trim();

				ArrayList stoDmnValues = getLinkValues(dataCentertable, "link:href:storagedomains");	

				if(isDebugOn){
					System.out.println("["+entity+"] ["+reportingName+"] datacen_name ->"+datacen_name+" stoDmnValues :"+stoDmnValues);				
				}
				if(stoDmnValues != null && stoDmnValues.size() > 0){
					// Data centers with no parsed storage domains get no entry, so computeMeasures
					// reports nothing for them.
					datacentmsrHasTable.put(datacen_name ,stoDmnValues);
				}
			}

			if(stDmnmeasureHashTable == null){	    			
				stDmnmeasureHashTable = new Hashtable();
			}
			// Replaces this reportingName's whole entry only after every data center is processed;
			// on an exception the previous entry stays.
			stDmnmeasureHashTable.put(reportingName,datacentmsrHasTable);

		}catch(Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
	}	

	private void parsingJsonDatacenerValues(String commandOutput){
		try{
			// A null result from getParsedJsonObject, or a missing "data_center" key, ends parsing
			// with storageDomainHash left empty.
			JsonObject jobject =  getParsedJsonObject(commandOutput);
			if(jobject == null){
				return;
			}

			if(!jobject.has("data_center")){
				return;
			}

			JsonArray jsonArry = (JsonArray)jobject.get("data_center");
			if(jsonArry == null || jsonArry.size() == 0){
				return;
			}

			int arrsize = jsonArry.size();

			for(int i=0; i<arrsize; i++){
				String centerName = "";

				JsonObject jsonobj = (JsonObject)jsonArry.get(i);

				if(jsonobj.has("name")){
					// toString on a JSON string keeps its quotes, so they are stripped to get the
					// bare name.
					centerName = replace(jsonobj.get("name").toString(), "\"", "");
				}

				if(jsonobj.has("link")){

					JsonArray jsonarr = (JsonArray)jsonobj.get("link");
					if(jsonarr == null || jsonarr.size() == 0){ 
						continue;
					}

					int size = jsonarr.size();
					for(int k=0; k<size; k++){

						JsonObject jsonnewobject = (JsonObject)jsonarr.get(k);
						if(jsonnewobject.has("href")){
							String relValue = replace(jsonnewobject.get("href").toString(), "\"", "");
							if(relValue == null || relValue.trim().length() == 0){
								continue;
							}

							// Each link whose href contains "storagedomains" triggers its own
							// request; the href is a path joined after scheme, host and port.
							if(relValue.indexOf("storagedomains") > -1){
								String finalURL = isRhelSslBased+"://"+targetHost+":"+rhelPortNo+relValue;
								parsingJsonStorageDomainValues(centerName,executeHighVersionCommands(finalURL));   
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Failures here are printed and not logged to the error file; domains already stored
			// in storageDomainHash are kept.
			e.printStackTrace();
		}
	}

	private void parsingJsonStorageDomainValues(String centerName,String commandOutput){
		try{
			JsonObject jobject =  getParsedJsonObject(commandOutput);
			if(jobject == null){
				return;
			}

			if(!jobject.has("storage_domain")){
				return;
			}

			JsonArray jsonArry = (JsonArray)jobject.get("storage_domain");
			if(jsonArry == null || jsonArry.size() == 0){
				return;
			}

			int arrsize = jsonArry.size();

			for(int i=0; i<arrsize; i++){
				// Stays empty when the element has no "name", giving a key of the form
				// "dataCenter:".
				String domainName = "";
				double stroageDomainMasterValue = -5;
				double stroageDomainTotalSizeValue = -5;
				double stroageDomainUsedValue = -5;
				double stroageDomainFreeValue = -5;
				double stroageDomainCommitedValue = -5;
				double stroageDomainUsedPercentValue = -5;
				double stroageDomainStatusValue = -5;

				JsonObject jsonobj = (JsonObject)jsonArry.get(i);

				if(jsonobj.has("name")){
					domainName = replace(jsonobj.get("name").toString(), "\"", "");
				}

				if(jsonobj.has("master")){
					String stDmnMaster = replace(jsonobj.get("master").toString(), "\"", "");
					if(stDmnMaster != null && stDmnMaster.trim().length() > 0){							
						stDmnMaster = stDmnMaster.trim();

						if(stDmnMaster.equalsIgnoreCase("true")){
							stroageDomainMasterValue = 1.0;
						}else if(stDmnMaster.equalsIgnoreCase("false")){
							stroageDomainMasterValue = 0.0;
						}
					}
				}

				if(jsonobj.has("available")){
					String vmName = replace(jsonobj.get("available").toString(), "\"", "");
					if(vmName != null && vmName.trim().length() > 0){							
						// Unlike the table path, the text is not trimmed before conversion.
						stroageDomainFreeValue = EgLangInfo.getDoubleValue(vmName);
					}
				}

				if(jsonobj.has("committed")){
					String vmStatus = replace(jsonobj.get("committed").toString(), "\"", "");
					if(vmStatus != null && vmStatus.trim().length() > 0){							
						stroageDomainCommitedValue = EgLangInfo.getDoubleValue(vmStatus)/(1024*1024*1024);
					}
				}

				if(jsonobj.has("used")){
					String stDmnUsed = replace(jsonobj.get("used").toString(), "\"", "");
					if(stDmnUsed != null && stDmnUsed.trim().length() > 0){							
						stroageDomainUsedValue = EgLangInfo.getDoubleValue(stDmnUsed);
					}
				}

				if(jsonobj.has("status")){
					String vmState =replace(jsonobj.get("status").toString(), "\"", "");
					if(vmState != null && vmState.trim().length() > 0){							
						if(vmState.trim().equalsIgnoreCase("active")){
							stroageDomainStatusValue = 100;                       
						}else{
							stroageDomainStatusValue = 0;  
						}
					}
				}

				// Same derivation as the table path: bytes to GiB, total as used plus free, and
				// used percent of that total.
				if(stroageDomainFreeValue >= 0 && stroageDomainUsedValue >= 0){
					stroageDomainUsedValue = stroageDomainUsedValue/(1024*1024*1024);
					stroageDomainFreeValue = stroageDomainFreeValue/(1024*1024*1024);
					stroageDomainTotalSizeValue = stroageDomainUsedValue + stroageDomainFreeValue;
					if(stroageDomainTotalSizeValue >= stroageDomainUsedValue){
						stroageDomainUsedPercentValue = stroageDomainUsedValue*100/stroageDomainTotalSizeValue;
					}
				}
				if(stroageDomainTotalSizeValue <= 0){
					stroageDomainUsedValue = -5;
					stroageDomainFreeValue = -5;
					stroageDomainUsedPercentValue = -5;
				}

				String attributeName = centerName+":"+domainName;

				ArrayList aList = new ArrayList();
				aList.add(new Double(stroageDomainMasterValue));
				aList.add(new Double(stroageDomainTotalSizeValue));
				aList.add(new Double(stroageDomainUsedValue));
				aList.add(new Double(stroageDomainFreeValue));
				aList.add(new Double(stroageDomainCommitedValue));
				aList.add(new Double(stroageDomainUsedPercentValue));
				aList.add(new Double(stroageDomainStatusValue));

				if(isDebugOn){
					System.out.println("["+entity+"] ["+reportingName+"] info:"+attributeName+" aList =>"+aList);				
				}
				// A later domain with the same data center and domain name overwrites the earlier
				// one.
				storageDomainHash.put(attributeName ,aList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void main(String args[]){
		// Runs one collection cycle with the command-line arguments passed to the base class.
		RHEVMStorageTest test = new RHEVMStorageTest(args);
		test.computeMeasures(new Hashtable());
	}
}
