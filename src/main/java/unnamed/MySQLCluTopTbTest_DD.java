/*
 * Serves the drill-down reports for the biggest-tables test. Each handler casts the test to
 * MySQLCluTopTbTest, looks up the per-host row list it built, adds each non-empty row as a report
 * line and then uploads the result. Tables_by_size_dd reads the size lists and Tables_by_record_dd
 * the record lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCluTopTbTest_DD extends EgTest_DD {
	 boolean uploadStatus = false;
	 private MySQLCluTopTbTest obj = null;
	
	public MySQLCluTopTbTest_DD (String arg) {
		super(arg);
	}
		
	public void Tables_by_size_dd(String runID, String className, String userStr,String rt,String tst,
			String targetName, String ddKey, String totNodeCount, String replicationFactor, String maxLoginTries,
			EgTest test){
			try{	
				
				obj = (MySQLCluTopTbTest)test;
				Hashtable ddTable = obj.tablesBySizeDDHash;
				int dataRow = 0;
				String key="";
				// The drill-down key carries a leading plus before the host name, so "+node1"
				// looks up "node1"; a key without it leaves the lookup key empty.
				if (ddKey.startsWith("+")) 
					key = ddKey.substring(1, ddKey.length());
				
				ArrayList ddList = (ArrayList)ddTable.get(key);
				System.out.println("[MySQLCluTopTbTest_DD]- ddList : "+ddList);
				if(ddList !=null)
				{
					dataRow = ddList.size();
				}
				else
					dataRow = 0;
				// A host with no stored list adds no lines but still reaches the upload.
				for (int i=0; i<dataRow; i++) {
					String rowDataS = (String)ddList.get(i);
					if(rowDataS !=null && rowDataS.length()>0)
					{
					addLine(rowDataS);			
					
					}
				}
	
			}catch(Exception e){
			logToErrorFile("Error","MySQLCluTopTbTest_DD " + e.toString());
			e.printStackTrace();
		}
		
		try {
			// The upload sits in its own try, so it runs even when building the lines failed.
			uploadStatus = uploadResults(runID, className, rt, tst, targetName, ddKey, totNodeCount, replicationFactor, maxLoginTries);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	public void Tables_by_record_dd(String runID, String className, String userStr,String rt,String tst,
			String targetName, String ddKey, String totNodeCount, String replicationFactor, String maxLoginTries,
			EgTest test){
			try{	
				
				obj = (MySQLCluTopTbTest)test;
				Hashtable ddTable = obj.tablesByRecordDDHash;
				int dataRow = 0;
				String key="";
				// Same plus-prefix handling as the size report, against the record lists.
				if (ddKey.startsWith("+")) 
					key = ddKey.substring(1, ddKey.length());
				
				ArrayList ddList = (ArrayList)ddTable.get(key);
				System.out.println("[MySQLCluTopTbTest_DD]- ddList : "+ddList);
				if(ddList !=null)
				{
					dataRow = ddList.size();
				}
				else
					dataRow = 0;
				for (int i=0; i<dataRow; i++) {
					String rowDataS = (String)ddList.get(i);
					if(rowDataS !=null && rowDataS.length()>0)
					{
					addLine(rowDataS);			
					
					}
				}
	
			}catch(Exception e){
			logToErrorFile("Error","MySqlTopTabTest_DD " + e.toString());
			e.printStackTrace();
		}
		
		try {
			// The upload status is kept in a field shared by both handlers, so it holds the result
			// of the last upload.
			uploadStatus = uploadResults(runID, className, rt, tst, targetName, ddKey, totNodeCount, replicationFactor, maxLoginTries);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}	

}
