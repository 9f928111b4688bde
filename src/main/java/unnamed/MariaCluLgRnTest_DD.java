/*
 * Emits detail lines for the long-running-query measure by reading the longRunHash that a
 * MariaCluLgRnTest instance filled in computeMeasures. Each stored line for the entity's host is
 * added, then the lines are uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluLgRnTest_DD extends EgTest_DD {
	boolean uploadStatus= false;
	String className = this.getClass().getName();

	public MariaCluLgRnTest_DD(String ddName){
		super(ddName);
	}

    public void NumberOfLongrunQuery_dd(String reportingName, String catName, String groupName, String ddName,
    		String ddType, String unitName, String entity, String dataHandler, String measureName, String ddInstanceID,
    		EgTest genTest){

		String strMethodNamePfix = " >> [ " + ddName + " ] : [ " + className + " ] : [ " + measureName + " ] : >> [ "+ reportingName +"_dd ] ";

    	try {
    		MariaCluLgRnTest test = (MariaCluLgRnTest)genTest;
       		// Reads the test's table directly, so this must run after computeMeasures and before
       		// freeTest replaces it.
       		Hashtable longRunHash = test.longRunHash;
       		String regionName = "";
    		// An entity such as "+nodeA" becomes the key nodeA. Without a leading "+" the key
    		// stays "" and normally finds nothing.
    		if(entity.startsWith("+")){
    			regionName = entity.substring(1,entity.length());
    		}

        	ArrayList dataList = (ArrayList)longRunHash.get(regionName);
        	// No lines means an early return, so uploadResults is not called for this entity.
        	if(dataList == null || dataList.size() < 1) {
        		return;
        	}
        	for(int i=0; i< dataList.size(); i++) {
        		String value = (String)dataList.get(i);
        		addLine(value);
        	}
    	} catch (Exception e) {
    		System.out.println(strMethodNamePfix +"Exception in " + className + ".longRunCount_dd():"+e.toString());
    		e.printStackTrace();
    	}

    	try {
    		uploadStatus = uploadResults(reportingName, catName, ddName, ddType, unitName, entity, dataHandler, measureName, ddInstanceID);
    		if(uploadStatus){
    			return;
    		}
    	} catch (Exception e) {
    		logToErrorFile("Error", "Exception while uploading " + className);
    		e.printStackTrace();
    	}
    }
}
