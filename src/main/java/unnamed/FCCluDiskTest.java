/*
 * Reports each cluster disk's status, total, used and free size and percentage used, and stores
 * its path, volume label and owning-resource details in ddHash. The "ClusterDisks" rows arrive as
 * one "Key: value" line per property, so computeMeasures chains each disk's values into one
 * '#'-separated string and splits it when the FreeSpace line arrives. Owner details come from
 * getClusterResourceInfo, which indexes the "ClusterResource" rows by name. collectMetrics must
 * run before either list is read.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluDiskTest extends FailOverClusterBase {

   
    /**
     * Maps disk name to "path~!~volumeLabel~!~ownerName~!~ownerId~!~resGuid"; the owner part is
     * empty when the disk has no matching cluster resource.
     */
    public Hashtable ddHash = new Hashtable();

    public static void main(String[] args) {    
       new FCCluDiskTest(args).computeMeasures(new Hashtable());;
    }

    public FCCluDiskTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest =true;
    }

    public void computeMeasures(Hashtable measureTime) {
		
 	    collectMetrics();
		
        ArrayList al = getClusterVauleForKey("ClusterDisks", reportingName);
        if (al == null || al.size() == 0) {       //no data found 
            return;    
        }

	    // Built once per run from the "ClusterResource" rows; it can be null, so each lookup
	    // checks for null first.
	    Hashtable clusterResourceInfo = getClusterResourceInfo();
	
        // These strings sit outside the loop because one disk's properties come on separate lines,
        // each appending its value to the one before; Name, Status, IsSharedVolume, Path,
        // VolumeLabel, TotalSize and FreeSpace must come in that order for the chain to hold a
        // single disk's fields.
        String resName="";
        String 	statusDD = "";
        String  IsCSharedDD =  "";  
        String PathDD = "";
        String VolumeLabelDD = "";
        String TotalSizeDD = "";

        int instAvailCount=al.size();
	    
        for (int i = 0; i < instAvailCount; i++) {        
            String line = (String)al.get(i);	   
	        if ( line == null  ||  line.length() == 0 ) {
	            continue; 
	        }         
            line = line.trim(); 		
            // Keeps the text after the first colon; with no colon indexOf returns -1, so the whole
            // line is kept. An empty value becomes "-", so the '#'-joined chain still has a token
            // for it.
            String tmp=line.substring(line.indexOf(":")+1);
            if (tmp != null){
	           if (tmp.length()>0){
                   tmp=tmp.trim();
                }
                if (tmp.length()==0){
                   tmp="-";
                }
            }

	       if(line.startsWith("Name")) {
		      resName=tmp;
	       }
         else if(line.startsWith("Status")) {
		      // Starts a new chain as "name#status"; the later branches append to it.
		      statusDD =  resName + "#" + tmp;

              // Offline (3), failed (4) and offline-pending (130) disks get a measure at once with
              // four -5 size values, so they are reported even if their size lines never come; if
              // those lines do come, the FreeSpace branch adds another measure under the same
              // name.
              if (tmp.equalsIgnoreCase("3") || tmp.equalsIgnoreCase("4") || tmp.equalsIgnoreCase("130")) {           

                   String 	resourceInfo = "";

                   if (clusterResourceInfo != null && clusterResourceInfo.containsKey(resName)) {
                          
                        String coreResData = (String) clusterResourceInfo.get(resName);
                        if (coreResData != null && coreResData.length() > 0) {
                            StringTokenizer stC =  new StringTokenizer(coreResData, "~!~"); 
                            int occC = stC.countTokens();
                            // With fewer than four fields, continue ends work on this Status line,
                            // so this early measure is not added.
                            if (occC < 4) { continue; }                            
                            stC.nextToken(); // resource status, not used
                            String ownerName   = stC.nextToken(); 
                            String ownerId     = stC.nextToken(); 
                            String resGuid     = stC.nextToken();                             
				
			                resourceInfo = ownerName + "~!~" + ownerId + "~!~"+ resGuid ;					
				        }
                    }						
                // Same scores as the FreeSpace branch: 3 becomes 20, 4 becomes 0, 130 becomes 50.
                if (tmp.trim().equalsIgnoreCase("3")) {//OFFLINE
                    tmp = "20";
                }
                else if (tmp.trim().equalsIgnoreCase("4")) { //FAILED
                    tmp = "0";
                }
                else if (tmp.trim().equalsIgnoreCase("130")) {    //OFFLINEPENDING
                    tmp = "50";
                }                           
                double status = EgLangInfo.getDoubleValue(tmp.trim());             

                ArrayList valueList = new ArrayList();
                valueList.add( new Double(status));
                // The -5 values stand in for total, used and free size and percentage used, which
                // are not known yet.
                valueList.add( new Double(-5));
                valueList.add( new Double(-5));
                valueList.add( new Double(-5));
                valueList.add( new Double(-5));
                addNewMeasure(resName, valueList); 						                          
			}

	       }
	       else if(line.startsWith("IsSharedVolume")) {
		      IsCSharedDD=statusDD + "#" + tmp;
	       }
	       else if(line.startsWith("Path")) {
		      PathDD=IsCSharedDD + "#" + tmp;
	       }
	       else if(line.startsWith("VolumeLabel")) {
		    VolumeLabelDD=PathDD + "#" + tmp;
	       }
	       else if(line.startsWith("TotalSize")) {
		   TotalSizeDD=VolumeLabelDD + "#" + tmp;
	       }
               else if(line.startsWith("FreeSpace")) {		   
                    // For example, Name Disk1, Status 2, IsSharedVolume False, Path E:,
                    // VolumeLabel Data, TotalSize 1048576 and FreeSpace 262144 give
                    // "Disk1#2#False#E:#Data#1048576#262144".
                    String completeDD=TotalSizeDD + "#" + tmp;

                    StringTokenizer st =  new StringTokenizer(completeDD, "#");
                    int occ = st.countTokens();
                    // The seven tokens are name, status, shared flag, path, label, total and free;
                    // a value containing '#' would shift them or add tokens.
                    if (occ < 7) {
                        continue;
                    }       

                    String diskName     = st.nextToken();
                    String resourceInfo = "";

                    if (clusterResourceInfo != null && clusterResourceInfo.containsKey(diskName)) {                   

                        String coreResData = (String) clusterResourceInfo.get(diskName);
                        if (coreResData != null && coreResData.length() > 0) {
                            StringTokenizer stC =  new StringTokenizer(coreResData, "~!~"); 
                            int occC = stC.countTokens();
                            if (occC < 4) { continue; }                            
                            // The first stored field is the resource status from
                            // getClusterResourceInfo; only owner name, owner id and GUID are kept.
                            stC.nextToken(); // resource status, not used
                            String ownerName   = stC.nextToken(); 
                            String ownerId     = stC.nextToken(); 
                            String resGuid     = stC.nextToken();                             
				
			    resourceInfo = ownerName + "~!~" + ownerId + "~!~"+ resGuid ;					
                        }
                     }						

                	String status      = st.nextToken(); 
                    String isCShared   = st.nextToken(); 
                    String path        = st.nextToken();
                    String volLabel    = st.nextToken();
                    String totalSize   = st.nextToken();
                    String freeSpace   = st.nextToken();

                    // Numeric cluster state codes become scores, for example 2 gives 100 and 129
                    // gives 90; a code not listed is passed to getDoubleValue unchanged.
                    if (status.trim().equalsIgnoreCase("2")) { //ONLINE
                        status = "100";
                    }
                    else if (status.trim().equalsIgnoreCase("3")) {    //OFFLINE
                        status = "20";
                    }
                    else if (status.trim().equalsIgnoreCase("4")) { //FAILED
                        status = "0";
                    }
                    else if (status.trim().equalsIgnoreCase("-1")) { //UNKNOWN
                        status = "40";
                    }
                    else if (status.trim().equalsIgnoreCase("0")) { //INHERITED
                        status = "80";
                    }
                   else if (status.trim().equalsIgnoreCase("1")) { //INITIALIZING
                        status = "70";
                    }      
                    else if (status.trim().equalsIgnoreCase("128")) { //PENDING
                        status = "60";
                    }
                    else if (status.trim().equalsIgnoreCase("129")) { //ONLINEPENDING
                        status = "90";
                    }
                    else if (status.trim().equalsIgnoreCase("130")) { //OFFLINEPENDING
                        status = "50";
                    }
                    // Cluster-shared volumes stop here, so they get neither a measure nor a ddHash
                    // entry from this branch.
                    if (isCShared != null && isCShared.equalsIgnoreCase("True"))  {
                        continue;
                    }

		            status = status.trim();  		            

                    double statusD = EgLangInfo.getDoubleValue(status);                    
                    double TotalSized = EgLangInfo.getDoubleValue(totalSize.trim());
                    double FreeSpaced = EgLangInfo.getDoubleValue(freeSpace.trim());

                    // Sizes are divided by 1024; a total of zero or below, or a negative free
                    // size, gives -5.
                    double TotalSizeMB = TotalSized > 0 ? (TotalSized/1024):-5; //Convert to MB
                    double FreeSpaceMB = FreeSpaced >= 0 ? (FreeSpaced/1024):-5; //Convert to MB
                    double UsedSpaceMB = -5;
                    double PercentUsed =-5;
                    // With the example above, total is 1024, free is 256, used is 786432/1024 =
                    // 768 and percentage used is 75. A used amount of exactly zero gives -5 for
                    // both used and percentage.
                    if (TotalSized > 0 && FreeSpaced >= 0) {
                        double dispTotSiz = TotalSized;
                        double dispFreeSpace =  FreeSpaced;
                        double dispUsedSpace = dispTotSiz - dispFreeSpace;
                        double usesPercent = (dispUsedSpace/dispTotSiz) * 100;
                        UsedSpaceMB = dispUsedSpace > 0 ? (dispUsedSpace/1024):-5;//Convert to MB
                        PercentUsed = usesPercent > 0 ? (usesPercent):-5;		    
                    }         
                    // Measure order: status, total, used, free, percentage used.
                    ArrayList valueList = new ArrayList();
       	            valueList.add ( new Double(statusD));
      	            valueList.add ( new Double(TotalSizeMB));
      	            valueList.add ( new Double(UsedSpaceMB));
	                valueList.add ( new Double(FreeSpaceMB));
	                valueList.add ( new Double(PercentUsed));
                    addNewMeasure(diskName, valueList);

                    String extraInfo = path + "~!~" + volLabel + "~!~" + resourceInfo;                    
                    ddHash.put(diskName, extraInfo);

                }
        }
    }
      
    
 /**
  * Indexes the "ClusterResource" rows by resource name, with each value holding
  * "resStatus~!~ownerName~!~ownerId~!~resGuid". It returns null, not an empty map, when there are
  * no rows or none has enough fields.
  */
 public Hashtable getClusterResourceInfo() {

        Hashtable clustResHash = new Hashtable();   

        ArrayList clusArr = getClusterVauleForKey("ClusterResource", reportingName);
        if (clusArr == null || clusArr.size() == 0) { 
            return null;
        } 
        else {		   
			
        		for (int i = 0; i < clusArr.size(); i++) {

                    String line = (String)clusArr.get(i);
										   
                    if ( line == null  ||  line.length() == 0 ) {
                        continue; 
                    }
                  
                    line = line.trim();            
                    StringTokenizer st =  new StringTokenizer (line, "~!~");                  		   
                      
    		        // Six tokens suffice here, one fewer than FCCluCoreResTest requires, because
    		        // the seventh field is never read.
    		        if (st.countTokens()  < 6)  { continue; }

		         String resourceName   = st.nextToken();
		         // The second token is skipped, so the stored status is the third field, not the
		         // state.
		         st.nextToken(); // resource state, not used
		         String res_Status     = st.nextToken();
		         String owner_name     = st.nextToken();
		         String owner_Id       = st.nextToken();
		         String res_Guid       = st.nextToken();
                 // A later row with the same name replaces the earlier value.
                 String value = res_Status + "~!~" + owner_name + "~!~" +  owner_Id + "~!~" + res_Guid ;
				 
			     clustResHash.put(resourceName,value);
				
          }				   
			
								
			    if (clustResHash != null && clustResHash.size() != 0) {
				    return clustResHash;			           
			    }						
			    else {
				   return null;
			    }  
								
		  }
			
    }
        
    public void freeTest () {
       // Gives the next run an empty ddHash.
       ddHash = new Hashtable();
    }

}
