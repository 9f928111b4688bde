/*
 * Reports the health of each cluster operator from a JSON listing that collectMeasures stores
 * under "ClusterOperators:" plus reportingName. Each entry of the items array that has metadata
 * and status.conditions yields five measures, in the order Degraded, Progressing, Available,
 * Upgradeable, Disabled. These are sent through addNewMeasure under the operator's name. Each
 * value is 1.0 when its condition's status reads true, 0.0 when false, and -5.0 when the condition
 * is absent or has any other status. Operators in an unhealthy state are also recorded, with
 * reason, message and transition time, in one of five detail tables that are emptied before each
 * run.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberClustOperTest extends KubernetTestBase {

	/**
	 * The five tables map operator name to "reason~!~message~!~lastTransitionTime". A table gets
	 * an entry when its condition is in the bad state: true for Degraded, Progressing and
	 * Disabled, but false for Available and Upgradeable.
	 */
	public Hashtable degradeHash = new Hashtable();
	public Hashtable progressHash = new Hashtable();
	public Hashtable availHash = new Hashtable();
	public Hashtable upgradeHash = new Hashtable();
	public Hashtable disabledHash = new Hashtable();
	    
    
	public KuberClustOperTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
	
	public void freeTest() {
		degradeHash = new Hashtable();
		progressHash = new Hashtable();
		availHash = new Hashtable();
		upgradeHash = new Hashtable();
		disabledHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable args) {
		
		// Emptied first so the detail tables hold only what this run finds.
		degradeHash = new Hashtable();
		progressHash = new Hashtable();
		availHash = new Hashtable();
		upgradeHash = new Hashtable();
		disabledHash = new Hashtable();
		
		
		try {
			
			collectMeasures();
			
			if(measureHashTable == null || measureHashTable.size() ==0 ||  !(measureHashTable.containsKey("ClusterOperators:"+reportingName))) {
				System.out.println("[KuberClustOperTest] measureHashTable is null. so it will return !!!");
				return;
			}
			 						
			String cmd0Out = (String) measureHashTable.get("ClusterOperators:"+reportingName);
			System.out.println("[KuberClustOperTest] cmd0Out ==>"+cmd0Out);
			
			if(cmd0Out ==null || cmd0Out.trim().length() ==0) {
				return;
			}
			
			cmd0Out = cmd0Out.trim();
			
			JsonObject objectMain = null;
			JsonArray  jsonArr = null; 
     
			JsonParser parser = new JsonParser();
	        // Parses the whole output as one object; a top-level value that is not an object fails
	        // the cast, and the catch below handles it.
	        objectMain = (JsonObject) parser.parse(cmd0Out);
	        
			if(objectMain == null || !objectMain.has("items")) {
				return;
				
			}
			
			jsonArr = (JsonArray)objectMain.get("items");
			
			if(jsonArr == null || jsonArr.size() ==0) {
				return;
				
			}
			
			int jsonArrSize= jsonArr.size();
						
			for(int i=0; i< jsonArrSize; i++) {
				
				String operatorName = "";
				// The five values restart at -5.0 for each entry, so nothing carries over from the
				// previous operator.
				double degradeStatus = -5.0;
				double progrStatus = -5.0;
				double availbStatus = -5.0;
				double upgrStatus = -5.0;
				double disabledStatus= -5.0;
                
				JsonObject jsonObj = (JsonObject)jsonArr.get(i);
			    
				if(jsonObj.has("metadata") && jsonObj.has("status")) {
					
					JsonObject metadataObj = (JsonObject)jsonObj.get("metadata");
					
					if(metadataObj.has("name")) {
						// toString on a Gson string element keeps the JSON quotes, so they are
						// stripped here; an entry with no usable name is skipped without a
						// measure.
						operatorName = metadataObj.get("name").toString();
						operatorName = replace(operatorName,"\"","");
					}
					
					if(operatorName ==null || operatorName.trim().length() ==0) {
						continue;
					}
				    
					JsonObject jsonStatusObj = (JsonObject)jsonObj.get("status");
					
					// An entry without conditions, or with an empty conditions array, reports no
					// measure at all.
					if(jsonStatusObj.has("conditions")) {
						
					   JsonArray statusConJsonArr = (JsonArray)jsonStatusObj.get("conditions");
					   
					   if(statusConJsonArr ==null || statusConJsonArr.size() ==0) {
						   continue;
					   }
					   
					   int statusConJsonArrSize = statusConJsonArr.size();
					 
					   for(int ii=0; ii <statusConJsonArrSize; ii++ ) {
						   String type = "";  
						   String status = ""; 
						   String reason = ""; 
						   String message = ""; 
						   String lastTransitionTime = "";
						   String healthStatusInfo = "";
						   
						   
						   // A condition element that is not an object throws here, and the catch
						   // then ends the whole loop, keeping the measures already added for
						   // earlier operators.
						   JsonObject jsonObjCon = (JsonObject)statusConJsonArr.get(ii);
						   
						   if(jsonObjCon.has("type")) {
							 type = jsonObjCon.get("type").toString();
							 type = replace(type,"\"","");
						   }

						   if(jsonObjCon.has("status")) {
						     status = jsonObjCon.get("status").toString();
						     status = replace(status,"\"","");
					       }

						   if(jsonObjCon.has("reason")) {
							 reason= jsonObjCon.get("reason").toString();
							 reason = replace(reason,"\"","");
						   }

						   if(jsonObjCon.has("message")) {
							 message = jsonObjCon.get("message").toString();
							 message = replace(message,"\"","");
						   }

						   if(jsonObjCon.has("lastTransitionTime")) {
							 lastTransitionTime = jsonObjCon.get("lastTransitionTime").toString();
							 lastTransitionTime = replace(lastTransitionTime,"\"","");
						   }
						   
						   // Conditions without a type are ignored; a type outside the five known
						   // ones is read but changes nothing.
						   if(type ==null || type.trim().length() ==0) {
							   continue;
						   }
						   
						    type = type.trim();
						 
						   // Missing fields leave empty parts, so a condition with only a message
						   // gives "~!~msg~!~". If a type appears twice, the later condition sets
						   // the value and overwrites the table entry.
						   healthStatusInfo = reason+"~!~"+message+"~!~"+lastTransitionTime;
						   
						   if(type.equalsIgnoreCase("Degraded")) {
							    
							    if(status.equalsIgnoreCase("true")) {
							    	degradeStatus = 1.0;
							    	degradeHash.put(operatorName, healthStatusInfo);
							    }else if(status.equalsIgnoreCase("false")) {
							    	degradeStatus = 0.0;
							    }
							   
						   }else if(type.equalsIgnoreCase("Progressing")) {
							   
							   if(status.equalsIgnoreCase("true")) {
								   progrStatus = 1.0;
								   progressHash.put(operatorName, healthStatusInfo);
							    }else if(status.equalsIgnoreCase("false")) {
								   progrStatus = 0.0;
							     
							    }
							   
						   }else if(type.equalsIgnoreCase("Available")) {
							   
							   if(status.equalsIgnoreCase("true")) {
								   availbStatus = 1.0;
								   
							    }else if(status.equalsIgnoreCase("false")) {
								   //when available --> False != UP
							       availbStatus = 0.0;
							       availHash.put(operatorName, healthStatusInfo);
							    }
							   
						   }else if(type.equalsIgnoreCase("Upgradeable")) {
							   
							   if(status.equalsIgnoreCase("true")) {
								   upgrStatus = 1.0;
								   
							    }else if(status.equalsIgnoreCase("false")) {
							    	upgrStatus = 0.0;
							    	upgradeHash.put(operatorName, healthStatusInfo);
							    }
							   
						   }else if(type.equalsIgnoreCase("Disabled")) {
							   
							   if(status.equalsIgnoreCase("true")) {
								   disabledStatus = 1.0;
								   disabledHash.put(operatorName, healthStatusInfo);
							    }else if(status.equalsIgnoreCase("false")) {
								   disabledStatus = 0.0;
							    }
							   
						   }
						   
					   }//end of for statusConJsonArr
					   
					   // Example: Available True, Degraded False, Progressing False, Upgradeable
					   // True and no Disabled condition give [0.0, 0.0, 1.0, 1.0, -5.0].
					   ArrayList measureList = new ArrayList();
					   measureList.add(new Double(degradeStatus));
					   measureList.add(new Double(progrStatus));
					   measureList.add(new Double(availbStatus));
					   measureList.add(new Double(upgrStatus));
					   measureList.add(new Double(disabledStatus));
					   
					   System.out.println("["+"KuberClustOperTest"+"] discrip =>"+operatorName+"  measureList ==> "+measureList);
					  
					   addNewMeasure(operatorName, measureList);
					   
					   
					}//end of if	
					   
				}else {
					continue;
				}
				
				
			   
			 }//end of for i jsonArrSize
			     
		}catch (Exception e) {
			e.printStackTrace();
			
		}

	}
   

}
