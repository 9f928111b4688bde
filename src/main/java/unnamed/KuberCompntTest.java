/*
 * Reports one status measure per cluster component from a JSON listing that collectMeasures stores
 * under "ComponentStatusesOutput:" plus reportingName. parsingJsonCompontStatusValues turns the
 * items array into a table of component name to status text. While doing so it records, in
 * compontStatus_DDHash, the message of each component whose status is false or unknown.
 * computeMeasures then maps each status to 1.0 for true, 0.0 for false, 2.0 for unknown and -5.0
 * otherwise, and reports it through addNewMeasure under the component's name. Because the parser
 * writes compontStatus_DDHash, computeMeasures must empty that table before parsing.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KuberCompntTest extends KubernetTestBase {
	/**
	 * Maps component name to condition message for components whose status was false or unknown in
	 * the latest run.
	 */
	public Hashtable compontStatus_DDHash = new Hashtable();
    
    
	public KuberCompntTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
	
	public void freeTest() {
		compontStatus_DDHash = new Hashtable();
    
	}
	

        public void computeMeasures(Hashtable args) {
    	
	        compontStatus_DDHash = new Hashtable();
	   
            try {
		
	       	   Hashtable compontStatusHashTbl = new Hashtable();
	
		       collectMeasures();
		
		       if(measureHashTable == null || measureHashTable.size() ==0 ||  !(measureHashTable.containsKey("ComponentStatusesOutput:"+reportingName))) {
				  if(isDebugOn) {
			        System.out.println("[KuberCompntTest] measureHashTable is null so it will return !!!");
			       }
				   return;
		       }
		
		       String cmd0Out = (String) measureHashTable.get("ComponentStatusesOutput:"+reportingName);
		
		       if(cmd0Out ==null || cmd0Out.length() ==0) {
			      return;
		       }else {
		    	
		    	 cmd0Out = cmd0Out.trim();
		    	
		    	 compontStatusHashTbl = parsingJsonCompontStatusValues(cmd0Out);
		    	
		       }
		
		       // An empty table, such as one from output with no items, ends the run without
		       // measures.
		       if(compontStatusHashTbl == null || compontStatusHashTbl.size() ==0) {
			       return;
		       }
		
		       Enumeration componetStatusKeys = compontStatusHashTbl.keys();
		
		      while(componetStatusKeys.hasMoreElements()) {
			
			      double status = -5.0;
			
			      String componentInfo = (String)componetStatusKeys.nextElement();
			
                  // Items without a metadata name are stored under the empty key by the parser and
                  // are dropped here.
                  if(componentInfo == null || componentInfo.trim().length() ==0) {
                   	continue;
                   }
                   componentInfo = componentInfo.trim(); 
			
		           String statusStr = (String) compontStatusHashTbl.get(componentInfo);
		      
		           // A status outside true, false and unknown, compared in any letter case, keeps
		           // -5.0; "Unknown", for example, gives 2.0.
		           if(statusStr != null && statusStr.trim().length() >0) {
			      
		        	 if(statusStr.equalsIgnoreCase("true")) {
				      status = 1.0;
			          
		        	 }else if(statusStr.equalsIgnoreCase("false")) {
				      status = 0.0;
				
			          
		        	 }else if(statusStr.equalsIgnoreCase("unknown")) {
				      status = 2.0;
				
			        
			        }
		           }
		  
		        ArrayList measureList = new ArrayList();
		        measureList.add(new Double(status));
		       
		        if(isDebugOn) {
                    System.out.println("["+"KuberCompntTest"+"] info ==> "+componentInfo+" measureList ==> "+measureList);
		        }
		
		       addNewMeasure(componentInfo, measureList);
           
		   }//end of while
           
           }catch (Exception e) {
	      e.printStackTrace();
   
        }

    }
        
        
    /**
     * Returns name to status text; if an exception is thrown partway through, it returns the
     * entries gathered so far. Duplicate names keep the later item in both tables.
     */
    private Hashtable parsingJsonCompontStatusValues(String cmd0Str) {
	
	    Hashtable operatorDescrMTHashTable = new Hashtable();
	
	    try {
	
		   JsonObject jsonCompStsObj = getParsedJsonObject(cmd0Str);
	       
	       if(jsonCompStsObj == null || !jsonCompStsObj.has("items")) {
				
		      return operatorDescrMTHashTable;
			
	       }
	          
	       JsonArray  jsonArr =(JsonArray)jsonCompStsObj.get("items");
			
	       if(jsonArr ==null || jsonArr.size() ==0) {
				
		      if(isDebugOn) {
              System.out.println("["+entity+"] parseJsonOut(-) Component status jsonArr object is null. So return empty hash");
 		     }
		
		    return operatorDescrMTHashTable;
			
	      }
			
			int jsonArrSize= jsonArr.size();
			
			for(int i=0; i< jsonArrSize; i++) {
				
				String operatorName = "";
				String msgStatus = "";
				String statusMsg = "";
			
				JsonObject jsonObj = (JsonObject)jsonArr.get(i);
			     
				if(jsonObj.has("metadata")) {
					JsonObject metadataObj = (JsonObject)jsonObj.get("metadata");
					
					if(metadataObj.has("name")) {
						operatorName = metadataObj.get("name").toString();
						operatorName = replace(operatorName,"\"","");
					}
					
				}
						
				if(jsonObj.has("conditions")) {
					JsonArray conJsonArr = (JsonArray)jsonObj.get("conditions");
					
					if(conJsonArr != null && conJsonArr.size() >0) {
					
					   int conJsonArrSize = conJsonArr.size();
					
					   // Each condition overwrites msgStatus and statusMsg only for the fields it
					   // has, so the last condition carrying a status decides the entry, and an
					   // item with no conditions is stored with an empty status.
					   for(int ii=0; ii <conJsonArrSize; ii++ ) {
                   
						   JsonObject jsonObjCon = (JsonObject)conJsonArr.get(ii);
						   if(jsonObjCon.has("status")) {
							msgStatus = jsonObjCon.get("status").toString();
							msgStatus = replace(msgStatus,"\"","");
						   }
					     if(jsonObjCon.has("message")) {
							statusMsg = jsonObjCon.get("message").toString();
							statusMsg = replace(statusMsg,"\"","");
						   }
						
						
				    }//end of for
				
					 
			    }
		    }
				// Example: a last condition with status Unknown and message Healthy puts "Healthy"
				// into compontStatus_DDHash and later yields the measure 2.0.
				if(msgStatus !=null && msgStatus.trim().length() >0 && msgStatus.equalsIgnoreCase("false") || msgStatus.equalsIgnoreCase("unknown")) {
					compontStatus_DDHash.put(operatorName, statusMsg);
				}
				operatorDescrMTHashTable.put(operatorName, msgStatus);
				
			}//end of for
			 
			
	    }catch (Exception e) {
		     e.printStackTrace();
		    
	    }
		
		return operatorDescrMTHashTable;
	}
    
   

}
