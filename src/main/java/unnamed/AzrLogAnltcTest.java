/*
 * Measures the data each workspace took in over the last day: it runs a log query against each
 * workspace, sums table sizes in megabytes and row counts, and records whether any table is
 * billable. computeMeasures authenticates, loads the workspace list, sends the query for each
 * workspace ID, and hands the response text to parseWvdQueryOutput, which flattens result rows
 * into "~!~"-joined strings. Each workspace yields three measures under a key built from two path
 * segments of its ID, and per-table rows go into two public Hashtables that computeMeasures and
 * freeTest reset.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class AzrLogAnltcTest extends AzureARMTestBase {
	/**
	 * Per-table strings "name~!~entries~!~MB~!~perEntry~!~billable", stored as an ArrayList under
	 * each measure key.
	 */
	public Hashtable TotalSizeDDHash = new Hashtable();
	/**
	 * Per-table "name~!~entries" strings under the same keys.
	 */
	public Hashtable ToalEntriesDDHash = new Hashtable();

	public AzrLogAnltcTest(String[] args) {
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	public void freeTest()
	{
		// Replaces both tables with new empty ones, dropping earlier results.
		TotalSizeDDHash = new Hashtable();
		ToalEntriesDDHash = new Hashtable();
	}
	public void computeMeasures(Hashtable userThresholds) {
		TotalSizeDDHash = new Hashtable();
		ToalEntriesDDHash = new Hashtable();
		try {

			getAuthendication();		
			getWorkSpaceList(true);
			
			// With no workspace data, or no list for reportingName, no measures are added at all.
			if (wrkspcDetailHash == null || wrkspcDetailHash.size() == 0) {				
				return;
			}
			ArrayList workspacelist = (ArrayList) wrkspcDetailHash.get(reportingName);
			if(workspacelist == null || workspacelist.size() == 0)
				return;
			int count = workspacelist.size();
			String dtlskey = "";
			
			for (int w = 0; w < count; w++) {
				Hashtable workspaceDetailsHash = (Hashtable) workspacelist.get(w);
				if(workspaceDetailsHash == null || workspaceDetailsHash.size() == 0)
					continue;
				// Each value in a workspace Hashtable is taken as a workspace resource ID; keys
				// are ignored and blank values skipped.
				Iterator It = workspaceDetailsHash.entrySet().iterator();
				Map.Entry entry;
				Object value;	
				
				while (It.hasNext()) {
					entry = (Map.Entry) It.next();					
					value = entry.getValue();	
					if(value == null || value.toString() == null ||  value.toString().trim().length() == 0)
					{
						continue;
					}
					String wrkspcId = value.toString().trim();						
					String workspaceUrl = wrkspcId + "/query?api-version=2017-10-01";
	
					// dtlskey is set only when the URL begins with "/", dropping that first slash
					// before tokenizing.
					if (workspaceUrl.startsWith("/") && workspaceUrl.startsWith("/"))
						dtlskey = workspaceUrl.substring(1);
	
					ArrayList dtlstokens = myTokenizer(dtlskey, "/");
					// Fewer than nine segments skips the entry; tokens 3 and 7 joined by ":" form
					// the key, so segments a/b/c/S/d/e/f/R/g give "S:R".
					if(dtlstokens == null || dtlstokens.size() < 9 )
						continue;
					String subscriptionId = dtlstokens.get(3).toString();						
					String resourceGroupName = dtlstokens.get(7).toString();	
					String measureKey = subscriptionId + ":" + resourceGroupName;
					
					if (isDebugOn)
						System.out.println("[" + entity + "] workspaceUrl: " + workspaceUrl);
	
					StringEntity body = null;
					String json = "";
					// The query unions every table over the last day, groups by table and billable
					// flag, and returns five columns per row in descending size order, the five
					// fields parseWvdQueryOutput reads.
					json = "{ \"query\" : \" union withsource=TableName1 * | where TimeGenerated > ago(1d) | summarize Entries = count(),Size = sum(_BilledSize) by TableName1,_IsBillable | project ['Table Name'] = TableName1,['Table Entries'] = Entries,['Table Size'] = Size,['Size per Entry'] = 1.0 * Size / Entries,['IsBillable'] = _IsBillable | order by ['Table Size'] desc\"}";
 
					body = new StringEntity(json);
	
					String wvdtableOutput = executeHttpCmdForWVD(workspaceUrl, body);
	
					if (isDebugOn)
						System.out.println("[" + entity + "] wvdtableOutput: " + wvdtableOutput);
					// An empty reply records zero for all three measures rather than leaving the
					// key out.
					if ((wvdtableOutput == null) || (wvdtableOutput.trim().length() == 0)) {					
						ArrayList fianlMeasureSet = new ArrayList();
						fianlMeasureSet.add(new Double(0));
						fianlMeasureSet.add(new Double(0));
						fianlMeasureSet.add(new Double(0));
						addNewMeasure(measureKey, fianlMeasureSet);						
						continue;
					}
					
					ArrayList wvdtableOutput_count =  parseWvdQueryOutput(wvdtableOutput, workspaceUrl);
				
					if(wvdtableOutput_count == null ||  wvdtableOutput_count.size() == 0)
					{		
						ArrayList fianlMeasureSet = new ArrayList();
						fianlMeasureSet.add(new Double(0));
						fianlMeasureSet.add(new Double(0));
						fianlMeasureSet.add(new Double(0));
						addNewMeasure(measureKey, fianlMeasureSet);						
						continue;
					}
					double dataSize = 0;
					double totalEntries = 0;
					double IsBillable = 0;
					ArrayList sizeList = new ArrayList();
					ArrayList entrieslList = new ArrayList();
				
					int len = wvdtableOutput_count.size();					

					for (int m = 0; m < len; m++) {						
						String queryStr = (String) wvdtableOutput_count.get(m);		
						if(queryStr == null || queryStr.trim().length() ==  0)
							continue;
						// Rows with fewer than five fields are skipped; a non-numeric field makes
						// parseDouble throw, which ends the whole run in the outer catch.
						ArrayList queryValuesList = myTokenizer(queryStr.trim(), "~!~");
						if(queryValuesList == null || queryValuesList.size() < 5)
							continue;
						String tableName = queryValuesList.get(0).toString();
						String tableEntries = queryValuesList.get(1).toString();
						String tableSize = queryValuesList.get(2).toString();
						String sizePerEntry = queryValuesList.get(3).toString();
						String isBillable = queryValuesList.get(4).toString();
						
						double mb = Double.parseDouble(tableSize);
						double tEntries = Double.parseDouble(tableEntries);
						double mbPerEntry = Double.parseDouble(sizePerEntry);

						if (mb != 0) {
							// bytes to MB
							mb = mb / 1024;
							mb = mb / 1024;
							dataSize += mb;
						}
						if (tEntries != 0) {
							totalEntries += tEntries;
						}
						
						// The billable measure becomes 1 once any row says "true" and then stays
						// 1; with none it stays 0.
						if (IsBillable == 0 && isBillable.equalsIgnoreCase("true")) {
							IsBillable = 1;
						}

						// Only the size is converted; the per-entry value is stored as returned.
						sizeList.add(tableName + "~!~" + tableEntries + "~!~" + mb + "~!~" + mbPerEntry + "~!~" + isBillable);
						entrieslList.add(tableName + "~!~" + tableEntries);
					}

					// A later workspace with the same key replaces these lists.
					TotalSizeDDHash.put(measureKey, sizeList);
					ToalEntriesDDHash.put(measureKey, entrieslList);

					ArrayList measureSet = new ArrayList();
					// Measure order is total MB, total entries, billable flag, matching the zero
					// sets above.
					measureSet.add(new Double(dataSize));
					measureSet.add(new Double(totalEntries));
					measureSet.add(new Double(IsBillable));
					addNewMeasure(measureKey, measureSet);
				}
			}
		} catch (Exception e) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", sStackTrace);
		}
	}

	/**
	 * Pages of the response come from collectPaginatedData; from each page's "tables" array only
	 * the table named PrimaryResult is read, and each row of at least five cells becomes one
	 * "~!~"-joined string. Gson's toString gives JSON text, so quotes are stripped from string
	 * cells. Any exception is logged and the rows gathered so far are returned.
	 */
	private ArrayList parseWvdQueryOutput(String outputStr, String targetHost) {
		
		ArrayList wvdQueryOutput = new ArrayList();
		try {			
			ArrayList tempList = collectPaginatedData(outputStr, "ARM");						
			int len = 0;
			len = tempList.size();
			
			if(len == 0)
				return wvdQueryOutput;			
			for (int z = 0; z < len; z++) {	
				String jsondata = (String)tempList.get(z);
				if(jsondata == null || jsondata.trim().length() == 0)
					continue;		
				
				JsonObject rootObj = getParsedJsonObject(jsondata.trim());
			
				if (rootObj == null || rootObj.has("tables") == false)
					continue;
				JsonArray arrObj = (JsonArray) rootObj.get("tables");
		
				if (arrObj == null || arrObj.size() == 0)
					continue;
				
				int size = arrObj.size();
			
				for (int j = 0; j < size; j++) {
		
					JsonObject jObject = (JsonObject) arrObj.get(j);
					if (jObject == null || jObject.has("name") == false)
						continue;					
					String tablename = replace(jObject.get("name").toString(), "\"", "");				
					if (tablename == null || tablename.trim().equalsIgnoreCase("PrimaryResult") == false)
						continue;
					JsonArray columns = (JsonArray) jObject.get("columns");
					// The columns array must be present and non-empty, though cell positions, not
					// column names, decide which field is which.
					if (columns == null || columns.size() == 0)
						continue;

					JsonArray rows = (JsonArray) jObject.get("rows");

					if (rows == null || rows.size() == 0)
						continue;
					int len1 = rows.size();					
				
					for (int i = 0; i < len1; i++) {							
						JsonArray jobj = (JsonArray) rows.get(i);	
		
						if (jobj == null || jobj.size() < 5)
							continue;

						String tableName = replace(jobj.get(0).toString(), "\"", "");
						String tableEntries = replace(jobj.get(1).toString(), "\"", "");						
						String tableSize = replace(jobj.get(2).toString(), "\"", "");
						
						String sizePerEntry = replace(jobj.get(3).toString(), "\"", "");
						String IsBillable = replace(jobj.get(4).toString(), "\"", "");

						wvdQueryOutput.add(tableName + "~!~" + tableEntries + "~!~" + tableSize + "~!~" + sizePerEntry + "~!~" + IsBillable);
					}
				}		
			}		
		} catch (Exception e) {
			String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", sStackTrace);
		}
		return wvdQueryOutput;
	}
	
}
