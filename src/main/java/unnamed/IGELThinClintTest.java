/*
 * Computes thin-client measures from data that collectMeasures places in measureHashTable. The
 * first string under "OnlineThinClients:"+reportingName is parsed as a JSON array of client
 * objects, and the first string under "DirectoryOutput:"+reportingName is turned by getDirectory
 * into a map from folder id to a backslash path. Each client is recorded in currThinClntHash as
 * "name~!~lastIP~!~path", counted by its online flag, and added to offlineList when offline. From
 * the second successful call on, the current map is compared with the snapshot in prevThinClntHash
 * to fill addedThinClntList and removedThinClntList, and the counts go to addNewMeasure.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IGELThinClintTest extends IGELMgmtBase{
	
	public IGELThinClintTest(String keys[])
    {
        super(keys);
        this.setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
    }
	
	/**
	 * Each entry is a "name~!~lastIP~!~path" value for a client whose online field is "false"; the
	 * list is rebuilt on every computeMeasures call.
	 */
	public ArrayList offlineList = new ArrayList();
	/**
	 * Snapshot of currThinClntHash from the previous successful call; it is the baseline for the
	 * added and removed lists.
	 */
	public Hashtable prevThinClntHash = new Hashtable();
	public Hashtable currThinClntHash = new Hashtable();
	public ArrayList addedThinClntList = new ArrayList();
	public ArrayList removedThinClntList = new ArrayList();
	/**
	 * Stays false once the first snapshot is taken; freeTest does not reset it, so after freeTest
	 * the next call compares against an empty snapshot and reports every client as added.
	 */
	private boolean isFirstTime = true;
	
	
	public void freeTest(){
		offlineList =  new ArrayList();
		prevThinClntHash = new Hashtable();
		currThinClntHash = new Hashtable();
		addedThinClntList = new ArrayList();
		removedThinClntList = new ArrayList();
	}
	
	public void computeMeasures(Hashtable measureTable)
    {
		// The per-call results are reset here, but prevThinClntHash is kept because it carries the
		// previous snapshot.
		offlineList =  new ArrayList();
		currThinClntHash = new Hashtable();
		addedThinClntList = new ArrayList();
		removedThinClntList = new ArrayList();
        try{
        	//get the measures from collect measures
        	collectMeasures();
        	
        	// Returning here adds no measure and leaves the snapshot unchanged.
        	if(measureHashTable == null  || measureHashTable.size() == 0
        			|| !(measureHashTable.containsKey("OnlineThinClients:"+reportingName))){
       		 System.out.println("[" + entity + "] OnlineThinClients table is empty so it will return !!!");
       		 return;
       	 }
       	 ArrayList measuredlist = (ArrayList)measureHashTable.get("OnlineThinClients:"+reportingName);
       	 if(measuredlist == null || measuredlist.size() == 0){
       		 System.out.println("[" + entity + "] There is no thinclient available in this server [reportingName] ->"+ reportingName);
       	 }
       	// An empty list is only logged: no measure is added for it.
       	if(measuredlist != null && measuredlist.size() > 0){
       		
	       	 // Only the first element is read; it holds the whole JSON array text.
	       	 String valueStr = (String)measuredlist.get(0);
	       	 if(valueStr == null || valueStr.trim().length() == 0)
	       		 return;
	       	 valueStr = valueStr.trim();
	       	 JsonArray jarr =  getParsedJsonArray(valueStr);
        
			if(jarr == null || jarr.size() == 0){
						System.out.println("[" + entity + "] There is no json array for the value =>"+valueStr);
			}	else{
        
	        	 int totnumSess, disTndSess, tndSess, orphndSess, otherSess;
	        	 totnumSess = disTndSess = tndSess = orphndSess = otherSess = 0;
	        	 totnumSess = jarr.size();
	        	 	 
	        	 	 String mac_add = "";
	        	 	 String last_IP = "";
	        	 	 String thinClntId = "";
	        	 	 String thinClntName = "";
	        	 	 String online = "";
	        	 	 String parentId = "";
	        	 	 
	        	 	 String pathBaseDir = "";
	        	 	 
	        	 	//Get the directory output
	        	 	Hashtable directoryHash = new Hashtable();
	        	 	if(measureHashTable != null && measureHashTable.size() > 0
	        			 && measureHashTable.containsKey("DirectoryOutput:"+reportingName)){
	        		 ArrayList directoryOutputList = (ArrayList)measureHashTable.get("DirectoryOutput:"+reportingName);	
	        		 if(directoryOutputList != null && directoryOutputList.size() > 0){
	        			 JsonArray dirJsonArray = getParsedJsonArray((String)directoryOutputList.get(0));
	        			 if(dirJsonArray != null){
	        				 directoryHash = getDirectory(dirJsonArray);
	        			 }
	        					 
	        		 } else {
	        			 System.out.println("[" + entity + "] there is no directory output is ==>"+directoryOutputList);	
	        		 }
	        		 
	        	 } else {
	        		 System.out.println("[" + entity + "] there is no directory output from measureHashTable");
	        	 }
	        	 
	        	 System.out.println("[" + entity + "] DirHash =>"+directoryHash+" reportingName ->"+ reportingName);
	        	 
	        	 for(int i = 0; i < totnumSess ; i++){
	        		 
	        		 // Resetting on every pass keeps one entry's fields from leaking into the next
	        		 // entry when a key is absent.
	        		 online  = mac_add = last_IP =  thinClntId = thinClntName	= parentId = pathBaseDir = "";
	        		 
	        		 JsonObject jOb = (JsonObject)jarr.get(i);
	        		 if(jOb == null)
	        			 continue;
	        		 
	        			 if(jOb.has("mac")){
	        				 // toString on a JSON string element keeps its quotes, so replace
	        				 // strips every double quote, e.g. "\"AA:BB\"" becomes AA:BB.
	        				 mac_add = jOb.get("mac").toString();
	        				 mac_add = replace(mac_add,"\"","");
	        			 }
	        			 if(jOb.has("lastIP")){
	        				 last_IP = jOb.get("lastIP").toString();
	        				 last_IP = replace(last_IP,"\"","");
	        			 }
	        			 if(jOb.has("id")){
	        				 thinClntId = jOb.get("id").toString();
	        				 thinClntId = replace(thinClntId,"\"","");
	        			 }
	        			 if(jOb.has("name")){
	        				 thinClntName = jOb.get("name").toString();
	        				 thinClntName = replace(thinClntName,"\"","");
	        			 }
	        			 if(jOb.has("parentID")){
	        				 parentId = jOb.get("parentID").toString();
	        				 parentId = replace(parentId,"\"","");
	        				 
	        				 if(parentId != null && parentId.trim().length() > 0){
	        					 parentId = parentId.trim();
	        					
	        					 // A parentID of "-1" puts the client at the top level; any other
	        					 // id is looked up in directoryHash, and an unknown id leaves the
	        					 // path empty.
	        					 if(parentId.equalsIgnoreCase("-1")){
	        						 pathBaseDir = "root";
	        					 } else{
	        						 if(directoryHash != null && directoryHash.containsKey(parentId)){
	        							 pathBaseDir = (String)directoryHash.get(parentId);
	        							 
	        						 }
	        					 }
	        				 }
	        				 
	        			 }
	        			 
										// The key is the name, so a later entry with the same name
										// overwrites an earlier one, and entries without a name
										// all share the key "".
										String key = thinClntName ;
										String value = thinClntName + "~!~" + last_IP + "~!~" + pathBaseDir;
										// The client is stored before its online flag is checked,
										// so it takes part in the added/removed comparison even
										// without that flag.
										currThinClntHash.put(key, value);

										if (jOb.has("online")) {
											online = jOb.get("online")
													.toString();
											online = replace(online, "\"", "");
										}

	        			 // A missing or blank flag is still counted in the total, but in neither
	        			 // the online nor the offline count.
	        			 if(online == null || online.trim().length() == 0){
	        				 continue;
	        			 }
	        			
	        			 online = online.trim();
	        			 
	        			 if(online.equalsIgnoreCase("true")){
	        				 orphndSess++;
	        			 } else if(online.equalsIgnoreCase("false")){
	        				 disTndSess++;
	        				 offlineList.add(value);
	        			 }		 
	        			 
	        	 }
	        		 
		        	 // The first successful call only seeds the snapshot, so it never reports
		        	 // added or removed clients.
		        	 if(isFirstTime){
		        		 isFirstTime = false; 
		        		 prevThinClntHash =  (Hashtable)currThinClntHash.clone(); 
		        	 } else {
	        	
			        	 String key = "";
			        	 String value = "";
		        	
		        	 // A name is reported as added when it is in the current map but not in the
		        	 // previous snapshot.
		        	 Enumeration enu = currThinClntHash.keys();
		        	 while(enu.hasMoreElements()){
		        		 key = (String)enu.nextElement();
		        		 
		        		 if(!prevThinClntHash.containsKey(key)){
		        			 value = (String)currThinClntHash.get(key);
		        			 if(value != null && value.trim().length() > 0){
		        				 addedThinClntList.add(value.trim());
		        			 }
		        		 }
		        	 }
		        	 
		        	 // A name is reported as removed when it was in the previous snapshot but is
		        	 // missing now.
		        	 enu  =  prevThinClntHash.keys();
		        	 while(enu.hasMoreElements()){
		        		 key = (String)enu.nextElement();
		        		 
		        		 if(!currThinClntHash.containsKey(key)){
		        			 value = (String)prevThinClntHash.get(key);
		        			 if(value != null && value.trim().length() > 0){
		        				 removedThinClntList.add(value);
		        			 }
		        		 }
		        	 }
	        	
	        	 // A shallow copy is enough because the keys and values are immutable strings.
	        	 prevThinClntHash =  (Hashtable)currThinClntHash.clone(); 
		        	  }
	        	
	        	 ArrayList measurelist = new ArrayList();
	        	 
	        	 // Example: three entries with online true, false and missing give 3, 1 and 1 in
	        	 // the first three slots.
	        	 measurelist.add(new Double(totnumSess)); //# of Total Thin clients
	        	 measurelist.add(new Double(orphndSess)); //# of Connected Thin clients
	        	 measurelist.add(new Double(disTndSess)); //# of Disconnected Thin clients
	        	 measurelist.add(new Double(tndSess));
				 measurelist.add(new Double(otherSess));
	        	 
	        	 System.out.println("[" + entity + "] measurelist:"+measurelist +" reportingName =>"+ reportingName);
	        	 addNewMeasure(measurelist);
	        	 
			}
       	}
       	
       	}catch(Exception ee){
                ee.printStackTrace();
                
        }
    }
	
	/**
	 * Replaces every occurrence of s1 with s2 by appending each prefix plus s2 and cutting s past
	 * the match. Example: replace("\"ab\"", "\"", "") appends "" and then "ab", s ends empty, and
	 * the result is "ab".
	 */
	public String replace(String s, String s1, String s2)
    {
        StringBuffer stringbuffer = new StringBuffer();
        for(; s.indexOf(s1) > -1; s = s.substring(s.indexOf(s1) + s1.length(), s.length()))
            stringbuffer.append((new StringBuffer(String.valueOf(s.substring(0, s.indexOf(s1))))).append(s2).toString());

        if(s.length() > 0)
            stringbuffer.append(s);
        return stringbuffer.toString();
    }
	
	/**
	 * Maps folder ids to "root\..." paths. tempDirHash holds pending child folders keyed by their
	 * parent id as "childId:parentId:childName". A child is resolved only when its top-level
	 * parent comes later in the array. For example, [id 2 parent 1 "Sub", id 1 parent -1 "Top"]
	 * gives 2 -> root\Sub\Top and 1 -> root\Top. If the parent comes first, the child is never
	 * added.
	 */
	private Hashtable getDirectory(JsonArray jarr){
		
		Hashtable tempDirHash = new Hashtable();
		Hashtable directoryHash = new Hashtable();
		 
		 try{
			 
			 int totnumSess = jarr.size();
			 
			 	 String thinClntId = "";
			 	 String thinClntName = "";
			 	 String parentId = "";
			 
			 
			 for(int i = 0; i < totnumSess ; i++){
				 
				 thinClntId = thinClntName = parentId = "";
				 
				 JsonObject jOb = (JsonObject)jarr.get(i);
				 
    			 if(jOb == null)
    				 continue;
    			 
    			 if(jOb.has("id")){
    				 thinClntId = jOb.get("id").toString();
    				 thinClntId = replace(thinClntId,"\"","");
    			 }
    			 
    			 if(jOb.has("name")){
    				 thinClntName = jOb.get("name").toString();
    				 thinClntName = replace(thinClntName,"\"","");
    			 }
    			 
    			 if(jOb.has("parentID")){
    				 parentId = jOb.get("parentID").toString();
    				 parentId = replace(parentId,"\"","");
    			 }
    			 
    			 
    			 String directoryKey = thinClntId; //Key
    			 // This folder was named as a parent by an earlier folder, and the pending value
    			 // is consumed here.
    			 if(tempDirHash != null && tempDirHash.containsKey(directoryKey)){
    				 String tempVal = (String)tempDirHash.get(directoryKey);
    				 
    				 // A name that contains ':' or leaves a token empty can end the tokens early.
    				 // The exception is caught below, which stops the loop and returns the map
    				 // built so far.
    				 StringTokenizer st = new StringTokenizer(tempVal,":");
    				 String tempId = st.nextToken();
    				 String tempParentId = st.nextToken();
    				 String tempName = st.nextToken();
    				 
    				 if(parentId !=  null && !parentId.equalsIgnoreCase("-1")){
    					 tempName = tempName + "\\" +thinClntName;
    					 
    					 tempVal = tempId + ":" + tempParentId + ":" + tempName;
    					 // Only one pending child is kept per parent id, so a second child of the
    					 // same parent overwrites the first.
    					 tempDirHash.put(parentId, tempVal);
    				 } else {
    					 
    					 directoryHash.put(tempId, "root\\" + tempName + "\\" + thinClntName);
    					 directoryHash.put(directoryKey, "root\\" +thinClntName );  //0th level
    				 }
    				 
    			 } else {
    				
    				 if(tempDirHash == null)
    					 tempDirHash = new Hashtable();
    				 
    				 String tempVal = thinClntId + ":" +parentId + ":"+ thinClntName;
    				 if(parentId != null && !parentId.equalsIgnoreCase("-1")){
    					 tempDirHash.put(parentId, tempVal);
    				 } else {
    					 directoryHash.put(directoryKey, "root\\" + thinClntName); //top level folder
    				 }
    				 
    				 
    			 }
			 }    			 
		 } catch(Exception e){
			 e.printStackTrace();
		 }

		 System.out.println("directoryHash222 =>"+directoryHash);
		 return directoryHash;
	}

}
