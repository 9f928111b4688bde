/*
 * Serves the detail rows that HanaLrgTabSzTest.computeMeasures leaves in its public maps:
 * TableCount_dd reads maxTableSizeHash and RecordCount_dd reads maxRecordHash. Each method picks
 * the list for the store key named by obj1, adds its rows with addLine, and then calls
 * uploadResults. Both must run after computeMeasures has filled the maps on the same test object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaLrgTabSzTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call from either method.
     */
    boolean uploadStatus = false;
    String className = this.getClass().getName();

    /**
     * @param keyName
     * 
     */
    public HanaLrgTabSzTest_DD(String keyName) {
        super(keyName);
        System.out.println(className+" constructor");
    }

    /**
     * @param ddName
     * @param agentName
     * @param ip
     * @param reportingName
     * @param debugLevel
     * @param uniqueId
     * @param obj1
     * @param obj2
     * @param execName
     * @param runAtCmd
     * @param execClass
     */
    public void TableCount_dd(
        String  ddName,
        String  agentName,
        String  ip,
        String  reportingName,
        String  debugLevel,
        String  uniqueId,
        String  obj1,
        String  obj2,
        String  execName,
        String  runAtCmd,
        EgTest  execClass
    ) {

		String HEAD = " >> [ "
				+ reportingName
				+ " ] : [ "
				+ className
				+ " ] : [ "
				+ execName
				+ " ] : >> [ "
				+ ddName
				+ "_dd ] ";
		System.out.println(HEAD+"  called ...");
		try {
			
			// The cast fails for any other test class; that exception is caught below, and the
			// upload still runs.
			Hashtable ddHashtable = ((HanaLrgTabSzTest) execClass).maxTableSizeHash;
			System.out.println(" HanaLrgTabSzTest_DD (TableCount_dd) ddHashtable :" + ddHashtable);
			String instanceKey = "";
			// The store key is read from obj1 after a leading "+", so "+ROW Store" gives "ROW
			// Store"; any other obj1 leaves the key empty, and a null obj1 throws into the catch
			// below.
			if (obj1.startsWith("+")) {
				instanceKey = obj1.substring(1, obj1.length());
			}
			ArrayList arrlist = (ArrayList) ddHashtable.get(instanceKey);
			System.out.println(" HanaLrgTabSzTest_DD (TableCount_dd) measureList :" + arrlist);
			// A missing or empty list returns before uploadResults, so nothing is uploaded for
			// that key.
			if (arrlist == null || arrlist.size() < 1) {
				return;
			}
			// Adds the rows in query order, at most dd_row_count of them, as computeMeasures cut
			// them.
			for (int i = 0; i < arrlist.size(); i++) {
				String ddRow = (String) arrlist.get(i);
				addLine(ddRow);

			}

		} catch (Exception e) {
			System.out.println(HEAD+"Exception in "+className+".TableCount_dd():"+e.toString());
			e.printStackTrace();
		}
		try {
			// Also reached after an exception above, so an upload can happen with only the lines
			// added before the failure.
			uploadStatus = uploadResults(ddName, agentName, reportingName, debugLevel, uniqueId, obj1, obj2, execName, runAtCmd);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}

    }
    
    /**
     * @param ddName
     * @param agentName
     * @param ip
     * @param reportingName
     * @param debugLevel
     * @param uniqueId
     * @param obj1
     * @param obj2
     * @param execName
     * @param runAtCmd
     * @param execClass
     */
    public void RecordCount_dd (
        String  ddName,
        String  agentName,
        String  ip,
        String  reportingName,
        String  debugLevel,
        String  uniqueId,
        String  obj1,
        String  obj2,
        String  execName,
        String  runAtCmd,
        EgTest  execClass) {

		String HEAD = " >> [ "
				+ reportingName
				+ " ] : [ "
				+ className
				+ " ] : [ "
				+ execName
				+ " ] : >> [ "
				+ ddName
				+ "_dd ] ";
		System.out.println(HEAD+"  called ...");
		try {
			
			// Same flow as TableCount_dd, but over the rows of tables above the record limit.
			Hashtable ddHashtable = ((HanaLrgTabSzTest) execClass).maxRecordHash;
			System.out.println(" HanaLrgTabSzTest (RecordCount_dd) ddHashtable :" + ddHashtable);
			String instanceKey = "";
			if (obj1.startsWith("+")) {
				instanceKey = obj1.substring(1, obj1.length());
			}
			ArrayList arrList = (ArrayList) ddHashtable.get(instanceKey);
			System.out.println(
					" HanaLrgTabSzTest_DD (TableCount_dd) measureList :" + arrList);
			if (arrList == null || arrList.size() < 1) {
				return;
			}
			for (int i = 0; i < arrList.size(); i++) {
				String ddRow = (String) arrList.get(i);
				addLine(ddRow);

			}

		} catch (Exception e) {
			System.out.println(HEAD+"Exception in "+className+".TableCount_dd():"+e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(ddName, agentName, reportingName, debugLevel, uniqueId, obj1, obj2, execName, runAtCmd);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}

    }
    


} // End of HanaLrgTabSzTest_DD
