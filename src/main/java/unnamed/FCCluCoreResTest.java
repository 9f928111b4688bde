/*
 * Turns the cluster resource rows gathered by collectMetrics into one status measure per
 * cluster-shared resource, and records each such resource's owner name, owner id and GUID in
 * ddHash. computeMeasures must call collectMetrics before it reads the "ClusterResource" rows, and
 * freeTest clears ddHash between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluCoreResTest extends FailOverClusterBase {

   
    /**
     * Maps resource name to "ownerName~!~ownerId~!~resGuid"; a repeated resource name overwrites
     * the earlier entry.
     */
    public Hashtable ddHash = new Hashtable();

    public static void main(String[] args) {    
       new FCCluCoreResTest(args).computeMeasures(new Hashtable());;
    }

    public FCCluCoreResTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest =true;
    }

    public void computeMeasures(Hashtable measureTime) {
		
 	    collectMetrics();
		
        ArrayList al = getClusterVauleForKey("ClusterResource", reportingName);
        if (al == null || al.size() == 0) {       //no data found 
            return;    
        }

        int status=-5;
        int instAvailCount=al.size();
        
        for (int i = 0; i < instAvailCount; i++) {        
            String line = (String)al.get(i);	   
	        if ( line == null  ||  line.length() == 0 ) {
	            continue; 
	        }
            line = line.trim();          
            // StringTokenizer treats '~' and '!' each as a delimiter, not the three-character
            // string, so runs of them collapse and empty fields vanish; a row with an empty field
            // drops below seven tokens and is skipped.
            StringTokenizer st =  new StringTokenizer(line, "~!~");                 
            int occ = st.countTokens();
            if (occ < 7) {
                continue;
            }       

            String resName     = st.nextToken();          
            String resState    = st.nextToken(); 
            String resStatus   = st.nextToken();            
            String ownerName   = st.nextToken();            
            String ownerId     = st.nextToken();
            String resGuid     = st.nextToken();            
            String isCShared   = st.nextToken(); 
           

            // Only rows whose seventh field is "True" (any case) yield a measure or a ddHash
            // entry; the state name picks a score, for example Online 100, Initializing 70,
            // Offline 20, Failed 0.
            if (isCShared != null && isCShared.equalsIgnoreCase("True")) {

                if (resState != null && resState.equalsIgnoreCase("Online")) { //UP
                    status = 100;
                }
                else if (resState != null && resState.equalsIgnoreCase("Offline")) { //DOWN
                    status = 20;
                }
                else if (resState != null && resState.equalsIgnoreCase("Failed")) { //DOWN
                    status = 0;
                }
                if (resState != null && resState.equalsIgnoreCase("OnlinePending")) {
                    status = 90;
                }
                if (resState != null && resState.equalsIgnoreCase("OfflinePending")) {
                    status = 50;
                }
                if (resState != null && resState.equalsIgnoreCase("Pending")) {
                    status = 60;
                }
                if (resState != null && resState.equalsIgnoreCase("Unknown")) {   //Unknown
                    status = 40;
                }
                if (resState != null && resState.equalsIgnoreCase("Inherited")) {
                    status = 80;
                }
                if (resState != null && resState.equalsIgnoreCase("Initializing")) {
                    status = 70;
                }

				// Owner "NodeA", id "1" and GUID "g1" give "NodeA~!~1~!~g1".
				String extraInfo = ownerName + "~!~" + ownerId + "~!~"+ resGuid ;				
				
				ddHash.put(resName, extraInfo);
				
                
                ArrayList valueList = new ArrayList();
                valueList.add( new Double(status));
                // One value per resource, keyed by the resource name from the first field.
                addNewMeasure(resName, valueList);
            }

        }

    }

    public void freeTest () {
       // Assigning a new map instead of clearing the old one gives the next run an empty map.
       ddHash=new Hashtable();
    }

}
