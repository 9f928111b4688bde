/*
 * Measures Azure Virtual Desktop logon delay per host pool, split into five stages, by querying
 * Log Analytics workspaces. computeMeasures clears the per-run collections, authenticates and
 * loads the workspace list. For each workspace URL it posts a query limited to rows newer than the
 * last time seen, and parseQueryOutput files the stage times into stageAndTimeList by
 * host-pool-and-stage key, recording each host pool in keySet. The averages per stage are then
 * reported as one measure row per host pool. sendEmptyMeasures adds zero rows for known host pools
 * that returned no data.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

public class AzrWVDLgnStgTest extends AzureARMTestBase {

	/**
	 * Maps "hostPoolKey:stage" to a list of time strings in seconds; rebuilt on every
	 * computeMeasures run.
	 */
	public Hashtable stageAndTimeList = new Hashtable();
	/**
	 * Same keys as stageAndTimeList, holding the full row joined with "~!~"; filled alongside it.
	 */
	public Hashtable stagedetailsList = new Hashtable();
	/**
	 * Host pool keys, without a stage suffix, that produced at least one row this run.
	 */
	public Set<String> keySet = new HashSet();
	private boolean isFirstTime = false;
	
	/**
	 * Static, so it lives across runs and instances in the JVM. Maps reportingName + ":" + query
	 * URL to the TimeGenerated of the newest row, which becomes the next query's lower bound.
	 */
	public static Hashtable lastGeneratedTimeHash = new Hashtable();
	

	public AzrWVDLgnStgTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;

	}

	public static void main(String[] args) {
		Hashtable dataReporterPropertiesTable = new Hashtable();
		new AzrWVDLgnStgTest(args).computeMeasures(dataReporterPropertiesTable);
	}

	/**
	 * Method for getting the Probe result
	 */
	@Override
	public void computeMeasures(Hashtable dataReporterPropertiesTable) {
		// Reset per run so the averages cover only this run's rows; lastGeneratedTimeHash is
		// deliberately left intact.
		stagedetailsList = new Hashtable();
		stageAndTimeList = new Hashtable();
		keySet=new HashSet();

		try {

			getAuthendication();
			
			getWorkSpaceList(true);
			
			// Returning here also skips sendEmptyMeasures, so nothing at all is reported when
			// there is no workspace data.
			if (wrkspcDetailHash == null || wrkspcDetailHash.size() == 0) { // No
																	// records
																	// so
																	// return
				return;
			}
			// Entries are hashtables whose values are workspace URL paths.
			ArrayList aList = (ArrayList) wrkspcDetailHash.get(reportingName);
			if (aList == null || aList.size() == 0) {// No records so return
				return;
			}
			int j = aList.size();
			String line = "", reportingName1 = "";
			Hashtable hTable = null;
			for (int i = 0; i < j; i++) {
				hTable = (Hashtable) aList.get(i);
				if (hTable == null || hTable.size() == 0)
					continue;
				Set set = hTable.entrySet();
				for (Iterator itr = set.iterator(); itr.hasNext();) {
					Map.Entry entry = (Map.Entry) itr.next();
					line = entry.getValue().toString();
					if (line == null || line.trim().length() == 0) {
						continue;
					}
					line = line.trim();// line is workspaceUrl
					// The query URL gets a leading "/" removed and is split on "/"; URLs giving
					// fewer than 9 segments are skipped.
					String workspaceUr = line + "/query?api-version=2017-10-01";
					if (workspaceUr.startsWith("/")
							&& workspaceUr.startsWith("/")) {
						reportingName1 = workspaceUr
								.substring(1);
					}
					ArrayList fileLogNames = myTokenizer(reportingName1, "/");
					if (fileLogNames == null || fileLogNames.size() < 9) {

						continue;
					}

					String timeValue = "";
					// A five-minute window is used when isFirstTime is set or no earlier time is
					// stored for this URL; otherwise the stored timestamp is used.
					if(isFirstTime)
						timeValue = "ago(5m)";
					else
					{
						String timeFromHashTable= 	(String) lastGeneratedTimeHash.get(reportingName+":"+workspaceUr);
						
						if(timeFromHashTable!=null && timeFromHashTable.trim().length()>0)
						{
							timeValue = "todatetime('" + timeFromHashTable+ "')";
						}
						else
						{
							timeValue = "ago(5m)";
						}
					}
					
				 
						
						if (isDebugOn)
						{
							System.out.println("AzrWVDLgnStgTest workspaceUrl: "+workspaceUr);
						}
						

						// The query keeps connected sessions with an established RDP stack and a
						// new or pending load-balance outcome, joins their LogonDelay checkpoints
						// and expands each stage. It converts milliseconds to seconds and groups
						// stages into Fslogix, Group policy, Shell, User Auth. and Others. Times
						// are summed per connection and only rows strictly newer than timeValue
						// are kept, newest first. parseQueryOutput depends on the column order
						// Stage, UserName, SessionHostName, _ResourceId, CorrelationId, Time,
						// TimeGenerated.
						String action2 = "{ \"query\" : \"let newSessions = true; let renameStage = (stage: string) { case(stage =~ 'frxsvc', 'Fslogix', stage =~ 'GPClient', 'Group policy', stage =~ 'WinLogon_StartShell', 'Shell', stage =~ 'AuthenticateUser', 'User Auth.', 'Others') }; WVDConnections | where State == 'Connected' | where ('no_host_selected' == 'no_host_selected' or trim_end('[.].*', SessionHostName) == 'no_host_selected') | join kind = leftsemi ( WVDCheckpoints | where Source == 'RDStack' and Name == 'RdpStackConnectionEstablished' ) on CorrelationId | join kind = leftsemi ( WVDCheckpoints | where Name == 'LoadBalancedNewConnection' | extend LoadBalanceOutcome=Parameters.LoadBalanceOutcome | where (LoadBalanceOutcome in ('NewSession', 'Pending')) or (not(newSessions) and LoadBalanceOutcome in ('Disconnected', 'Active')) ) on CorrelationId | project _ResourceId, TimeGenerated, CorrelationId, UserName, SessionHostName | join kind=inner ( WVDCheckpoints | where Name == 'LogonDelay' ) on CorrelationId | extend Type = tostring(Parameters.LogonType), Parameters = bag_remove_keys(Parameters, dynamic(['LogonType', 'WinLogonPid'])) | mv-expand bagexpansion=array Parameters | extend Stage = tostring(Parameters[0]), Time = toreal(Parameters[1]) / 1000 | where Stage != 'WinLogon_Total' and Stage != 'WinLogon_Logon'| extend Stage = renameStage(trim_start('WinLogon_Logon_', Stage))| summarize Time=sum(Time), TimeGenerated=min(TimeGenerated) by Stage, UserName, SessionHostName, _ResourceId, CorrelationId | where TimeGenerated >"+timeValue+"  | order by TimeGenerated desc\"}";

						if (isDebugOn)
						{
							System.out.println("AzrWVDLgnStgTest check123: "+action2);
						}
						String wvdtableOutput = executeHttpCmdForWVD(workspaceUr,new StringEntity(action2));
						if (isDebugOn)
						{
							System.out.println("AzrWVDLgnStgTest  wvdtableOutput: "+wvdtableOutput);
						}
						parseQueryOutput(wvdtableOutput,workspaceUr);
					
				}
			}
			// For each host pool, every stage with samples is averaged; a stage with none reports
			// 0.0.
			Double fsltimer = 0.0;
			Double gptimer = 0.0;
			Double sltimer = 0.0;
			Double uatimer = 0.0;
			Double otimer = 0.0;
			Iterator itr = keySet.iterator();
			while (itr.hasNext()) {

				// get key
				String key = (String) itr.next();
				if(stageAndTimeList == null || stageAndTimeList.isEmpty() )
				{
					continue;
				}
				fsltimer = 0.0;
				gptimer = 0.0;
				sltimer = 0.0;
				uatimer = 0.0;
				otimer = 0.0;

				if (stageAndTimeList.get(key + ":Fslogix") != null) {
				fsltimer = calculateAverageTime((List) stageAndTimeList
						.get(key + ":Fslogix"));
				}
				if (stageAndTimeList.get(key + ":Group policy") != null) {
				gptimer = calculateAverageTime((List) stageAndTimeList
						.get(key + ":Group policy"));
				}
				
				if (stageAndTimeList.get(key + ":Shell") != null) {
				sltimer = calculateAverageTime((List) stageAndTimeList
						.get(key + ":Shell"));
				}
				if (stageAndTimeList.get(key + ":User Auth.") != null) {
				uatimer = calculateAverageTime((List) stageAndTimeList
						.get(key + ":User Auth."));
				}
				if (stageAndTimeList.get(key + ":Others") != null) {
				otimer = calculateAverageTime((List) stageAndTimeList
						.get(key + ":Others"));
				
				}
				// The measure order Fslogix, Group policy, Shell, User Auth., Others must match
				// the measure definitions for this test.
				ArrayList measure = new ArrayList();
				measure.add(fsltimer);
				measure.add(gptimer);
				measure.add(sltimer);
				measure.add(uatimer);
				measure.add(otimer);
				if(isDebugOn){ System.out.println("AzrWVDLgnStgTest measureList----->"
						+ measure); }
				addNewMeasure(key, measure);
			}

			//sending empty measures
			sendEmptyMeasures();

		} catch (Exception e) {
			// Any exception, including a bad time string in calculateAverageTime, ends the run
			// here, and the remaining measures and empty measures are not sent.
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", trace);

		}

	}

	/**
	 * Reads tables[0].rows from the query response and skips rows with fewer than 7 columns. It
	 * strips JSON quotes from each cell and appends the row's time to the list for its host pool
	 * and stage. It also stores the first row's TimeGenerated as the next lower bound.
	 */
	private void parseQueryOutput(String out,String workspaceUrl) {
		boolean isSaved = false;
		JsonObject jobj = getParsedJsonObject(out);
		if (jobj != null && jobj.has("tables")) {
			JsonArray jarr = (JsonArray) jobj.get("tables");
			if (jarr == null || jarr.size() == 0) {
				return;
			}
			jobj = (JsonObject) jarr.get(0);
			if (jobj == null) {
				return;
			}
			jarr = (JsonArray) jobj.get("rows");
			if (jarr == null || jarr.size() == 0) {
				return;
			}
			int k = jarr.size();
			for (int i = 0; i < k; i++) {
				JsonArray row = (JsonArray) jarr.get(i);
				if (row == null || row.size() < 7) {
					continue;
				}
				String profileType = null, userName = "", sessionHostName = "", correlationId = "", resourceId = "", timeGenerated = "", time = "", hostPool = "", hostPoolKey = "", resourceGroupName = "";
				profileType = row.get(0).toString();
				profileType = replace(profileType, "\"", "");
				userName = row.get(1).toString();
				userName = replace(userName, "\"", "");
				sessionHostName = row.get(2).toString();
				sessionHostName = replace(sessionHostName, "\"", "");
				resourceId = row.get(3).toString();
				resourceId = replace(resourceId, "\"", "");
				
				// Assumes a lowercase "resourcegroups/" path, e.g.
				// ".../resourcegroups/rg1/providers/.../hostpools/hp1" gives resource group "rg1",
				// host pool "hp1" and key "rg1:hp1".
				resourceGroupName = resourceId.substring(resourceId.indexOf("resourcegroups/") + 15, resourceId.indexOf("/providers"));
				hostPool = resourceId
								.substring(resourceId.indexOf("hostpools/") + 10);				
				hostPoolKey = resourceGroupName + ":" + hostPool;
				
				// When a description is configured for this host pool, the key becomes its text
				// after the first colon, so measures are reported under that name.
				String hostPoolDesc = (String) hostPoolDescHash
						.get(reportingName+":"+resourceGroupName+":"+hostPool+":Normal");
				if (hostPoolDesc != null) {
				hostPoolKey = hostPoolDesc.substring(hostPoolDesc.indexOf(":")+1);
				}
				// Added before the stage suffix, so keySet holds host pool keys such as "rg1:hp1"
				// while list keys look like "rg1:hp1:Shell".
				keySet.add(hostPoolKey);
				hostPoolKey = hostPoolKey +":"+ profileType;
				correlationId = row.get(4).toString();
				correlationId = replace(correlationId, "\"", "");
				time = row.get(5).toString();
				time = replace(time, "\"", "");
				timeGenerated = row.get(6).toString();
				timeGenerated = replace(timeGenerated, "\"", "");
				String check = profileType + "~!~" + userName + "~!~"
						+ sessionHostName + "~!~" + resourceId + "~!~" + time
						+ "~!~" + timeGenerated + "~!~"
						+ correlationId;
				// Both tables are always filled together, so a key present in one is present in
				// the other; the existing lists are appended in place.
				if ((stagedetailsList.get(hostPoolKey) != null)
						&& (stageAndTimeList.get(hostPoolKey) != null)) {
					ArrayList detailsList = (ArrayList) stagedetailsList
							.get(hostPoolKey);
					detailsList.add(check);

					stagedetailsList.put(hostPoolKey, detailsList);
					ArrayList list_time = (ArrayList) stageAndTimeList
							.get(hostPoolKey);
					list_time.add(time);
					stageAndTimeList.put(hostPoolKey, list_time);
				} else {
					ArrayList detailsList = new ArrayList();
					detailsList.add(check);

					stagedetailsList.put(hostPoolKey, detailsList);
					ArrayList list_time = new ArrayList();
					list_time.add(time);
					stageAndTimeList.put(hostPoolKey, list_time);
				}

				// Rows come newest first, so only row 0's TimeGenerated is stored; if row 0 is
				// skipped for having too few columns, no time is saved for this URL this run.
				if(i==0)
				{
					if(!isSaved)
					{
						isSaved = true;
						lastGeneratedTimeHash.put(reportingName+":"+workspaceUrl, timeGenerated);
					}
				}
				
			}
		}

	}

	/**
	 * Parses each string as a double and divides the sum by the count, e.g. ["2.0","4.0"] gives
	 * 3.0. Callers only pass lists created with at least one entry.
	 */
	private Double calculateAverageTime(List list) {
		Double sum = 0.0;
		Double avagetime = 0.0;
		for (int i = 0; i < list.size(); i++) {
			avagetime = Double.parseDouble((String) list.get(i));
			sum = sum + avagetime;

		}
		return sum / list.size();

	}	
	
	/**
	 * Walks hostPoolDescHash keys that contain ":Normal", have at least three colon-separated
	 * parts and start with this reportingName. Each matching description, trimmed after its first
	 * colon when it contains reportingName, gets measureCount zeros unless keySet shows real data
	 * was already reported for it.
	 */
	private void sendEmptyMeasures() {
		Hashtable table=new Hashtable();
		try {
			Enumeration enumeration = hostPoolDescHash.keys();
			
			// One zero list is built once and shared by every empty measure added below.
			ArrayList measures=new ArrayList();
			for(int i=0; i<measureCount; i++)
			{
				measures.add(new Double(0.0));
			}
			
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				if(key==null || key.trim().length()==0 || key.indexOf(":Normal")<0)
				{
					continue;
				}
				
				ArrayList aList=myTokenizer(key, ":");
				if(aList==null || aList.size()<3)
				{
					continue;
				}
				String rName=(String) aList.get(0);
				if(rName==null || rName.trim().length()==0 || !rName.equalsIgnoreCase(reportingName))
				{
					continue;
				}
				
				
				String value=(String) hostPoolDescHash.get(key);
				if(value==null || value.trim().length()==0 )
				{
					continue;
				}
				
				if((value.indexOf(":")>0 && value.indexOf(reportingName)>-1))
				{
					value=value.substring(value.indexOf(":")+1);
				}
				
				if (keySet.contains(value)) {	
					continue;
				}
				
				addNewMeasure(value, measures);
			}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	}


}
