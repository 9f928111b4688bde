/*
 * Gathers health and performance figures for every SQL database reachable under the current
 * reportingName in Azure Resource Manager and reports one measure row per database. For each
 * subscription and each resource group that has Microsoft.Sql/servers, it lists the servers, keeps
 * those in Ready state, lists their databases other than master, and then fetches insights metrics
 * for a recent five-minute window. Data moves between the parsers and computeMeasures as
 * "~!~"-joined strings, which myTokenizer splits back into positional lists. dbMetricTable
 * collects metric strings per database within an instance, while the static dbConstantTable keeps
 * the last seen dtu_limit per database across instances. Errors are written to the error log
 * rather than thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Runs as a dynamic-info test whose single pass is computeMeasures; it relies on base-class state
 * such as the subscription tables, entity, reportingName and the HTTP helper.
 */
public class AzrDatabaseTest extends AzureARMTestBase
{
	//instance variable
	public Hashtable dbDetails_DD = new Hashtable();	// keyinfo(dbName) and dbName, dbstatus, dbmaxsize etc..
	/**
	 * Filled by getVmPerformanceMetrics with keys of the form
	 * subscription:resourceGroup:server:database$reportingName and values holding 14 "~!~"-joined
	 * metric strings; it is not reset by freeTest or computeMeasures, so entries from earlier
	 * servers and passes stay in it.
	 */
	public Hashtable dbMetricTable = new Hashtable();	// key(keyinfo+ReportingName) and dbname+value
	/**
	 * Static, so it is shared by every instance; parseJson3 stores each non-empty dtu_limit here,
	 * and computeMeasures reads it as a fallback when the current window returned no dtu_limit.
	 */
	public static Hashtable dbConstantTable = new Hashtable();
	public AzrDatabaseTest(String args[])
	{
		// Arguments go to the base class before measureCount is read, so any value the base sets
		// from args is what setMeasureCount receives.
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	/**
	 * Only the per-database detail table is reset here; dbMetricTable and dbConstantTable keep
	 * their contents.
	 */
	public void freeTest()
	{
		dbDetails_DD = new Hashtable();
	}
	/**
	 * Walks subscriptions, then resource groups, then Ready servers, then databases, making one
	 * ARM call per resource group, one per server and one metrics call per database, and finally
	 * calls addNewMeasure once per database line with a 16-value list.
	 */
	public void computeMeasures(Hashtable measureDataTable){
		//instance variable
		dbDetails_DD = new Hashtable();	// keyinfo(dbName) and dbName, dbstatus, dbmaxsize etc..
		ArrayList measureList = null;

		try
		{
			// Authentication is requested before the subscription tables are read; if either table
			// is null or empty afterwards, the pass ends with no measures.
			getAuthendication();

			if ((subscriptionIDTable == null) || (subscriptionIDTable.size() == 0) || (subscriptionAndServiceHash == null) || (subscriptionAndServiceHash.size() == 0)){
				return;
			}

			// The subscription list is looked up by reportingName; a missing or empty list ends
			// the pass.
			ArrayList  subscribList = (ArrayList) subscriptionIDTable.get(reportingName);
			if ((subscribList == null) || (subscribList.size() == 0))
				return;

			// -5 is the starting value for status and size; both are set back to -5 for each
			// resource group.
			double dbStatus = -5;
			double maxDBSize = -5;

			ArrayList yesList;
			int subSize = subscribList.size();
			for (int subID = 0 ; subID<subSize ; subID++)
			{
				String subscription_ID = (String) subscribList.get(subID);
				if ((subscription_ID== null) || (subscription_ID.trim().length() == 0))
					continue;
				subscription_ID = subscription_ID.trim();
				// Service tables are keyed by "subscription:reportingName", so a subscription is
				// skipped when no entry exists for that pair.
				if (!(subscriptionAndServiceHash.containsKey(subscription_ID+":"+reportingName))){
					continue;
				}
				Hashtable serviceListTable = (Hashtable) subscriptionAndServiceHash.get(subscription_ID+":"+reportingName);
				if ((serviceListTable == null) || (serviceListTable.size() == 0) ){
					continue;
				}
				// Only resource groups listed under the Microsoft.Sql/servers provider are
				// queried, so other services in the subscription are ignored.
				if (!(serviceListTable.containsKey("Microsoft.Sql/servers"))){
					continue;
				}

				ArrayList regrpList = (ArrayList) serviceListTable.get("Microsoft.Sql/servers");
				if ((regrpList == null) || (regrpList.size() == 0) ){
					continue;
				}
				int rgsize = regrpList.size();
				for( int k = 0 ; k < rgsize ; k++ ){
					String resGrpName = (String) regrpList.get(k);
					if ((resGrpName== null) || (resGrpName.trim().length() == 0))
						continue;
					resGrpName = resGrpName.trim();
					// The path is relative; connectHttpClientAndExecuteCmd is given the
					// subscription ID alongside it so that the request can be sent for that
					// subscription.
					String cmd0 = "resourcegroups/" + resGrpName + "/providers/Microsoft.Sql/servers?api-version=2014-04-01-preview";
					String dbmetric = connectHttpClientAndExecuteCmd(cmd0,subscription_ID);
					if ((dbmetric== null) || (dbmetric.length() == 0))
						continue;
					dbmetric = dbmetric.trim();
					// Each entry in the returned list has the form "serverName~!~state", for
					// example "srv1~!~Ready".
					ArrayList dbServerList = parseJsonOut0(dbmetric);
					System.out.println("["+entity+"]  dbServerList =>"+dbServerList);
					if ((dbServerList== null) || (dbServerList.size() == 0))
						continue;
					dbStatus= -5;
					maxDBSize= -5;
					ArrayList lineInfoList;
					int size = dbServerList.size();
					for (int m=0; m< size; m++)	{
						String temp = (String) dbServerList.get(m);
						if ((temp== null) || (temp.length() == 0))
							continue;
						temp = temp.trim();
						// At least two tokens are needed; a line without the delimiter gives a
						// single token and is skipped.
						yesList = myTokenizer(temp,"~!~");
						if ((yesList == null) || yesList.size()<2 ){
							continue;
						}
						String dbServerName = (String) yesList.get(0);
						String dbServerState = (String) yesList.get(1);
						// Servers in any state other than Ready (case-insensitive), or with a
						// blank name, are not queried for databases.
						if ((dbServerName == null) || (dbServerName.trim().length() == 0) || (dbServerState == null) || !(dbServerState.equalsIgnoreCase("Ready"))){
							continue;
						}
						String cmd1 = "resourcegroups/" + resGrpName + "/providers/Microsoft.Sql/servers/" + dbServerName + "/databases?api-version=2014-04-01-preview";
						String noOfDbsOut = connectHttpClientAndExecuteCmd(cmd1,subscription_ID);
						if ((noOfDbsOut == null) || (noOfDbsOut.trim().length() == 0)){
							continue;
						}
						noOfDbsOut = noOfDbsOut.trim();
						// Each entry holds nine "~!~"-joined fields: name, status, maxSizeBytes,
						// location, edition, serviceLevelObjective, collation, creationDate and
						// defaultSecondaryLocation.
						ArrayList dbList = parseJsonOut1(noOfDbsOut);
						System.out.println("["+entity+"]  dbList =>"+dbList);
						if ((dbList== null) || (dbList.size() == 0))
						{
							// An empty list means the server returned no databases, or only
							// master, which parseJsonOut1 drops.
							System.out.println("[" + entity + "] No database is available for " + dbServerName + " DB server in " + resGrpName + " ResourceGroup except Master DB");
							continue;
						}
						// Metrics are fetched from the raw database-list text, not from the pages
						// collectPaginatedData returns, and the result is the shared dbMetricTable
						// with entries for all databases handled so far.
						Hashtable dbPerformanceTable = getVmPerformanceMetrics(noOfDbsOut,subscription_ID,resGrpName,dbServerName);
						int dbListSize = dbList.size();
						for (int z=0; z< dbListSize; z++)
						{
							// Every metric starts at 0, so a database with no metric entry is
							// still reported, with zeros for all fourteen metrics.
							double CPU_percent = 0.00;
							double Physical_data_read_percent = 0.00;
							double Log_write_percent = 0.00;
							double Dtu_consumption_percent = 0.00;
							double Storage = 0.00;
							double Workers_percent = 0.00;
							double Sessions_percent = 0.00;
							double Dtu_limit = 0.00;
							double Dtu_used = 0.00;
							double Connection_successful= 0.00;
							double Connection_failed = 0.00;
							double Blocked_by_firewall= 0.00;
							double Deadlock= 0.00;
							double Storage_percent= 0.00;

							String dbInfoLine = (String) dbList.get(z);
							if ((dbInfoLine== null) || (dbInfoLine.length() == 0))
								continue;
							dbInfoLine = dbInfoLine.trim();
							lineInfoList = myTokenizer(dbInfoLine,"~!~");
							// parseJsonOut1 always joins nine fields and myTokenizer keeps empty
							// tokens, so a line it built always yields nine tokens even when some
							// fields are blank.
							if ((lineInfoList == null) || lineInfoList.size()<9 )
								continue;

							String dbName = (String)lineInfoList.get(0);
							if ((dbName== null) || (dbName.trim().length() == 0))
								continue;
							// For example, subscription "s1", group "rg1", server "srv1" and
							// database "db1" give "s1:rg1:srv1:db1", or "rg1:srv1:db1" when
							// withoutSubscriptionID is set; this key names the measure row.
							String keyInfo = subscription_ID+":"+resGrpName + ":" + dbServerName + ":"  +dbName;
							if (withoutSubscriptionID){
								keyInfo = resGrpName + ":" + dbServerName + ":"  +dbName;
							}

							// The full nine-token list is kept under the measure key so the other
							// detail fields stay available by position.
							dbDetails_DD.put(keyInfo,lineInfoList);
							String dbStatusStr = (String) lineInfoList.get(1);
							String maxDBSizeStr = (String) lineInfoList.get(2);

							// Status text is matched case-insensitively to codes 1 to 21 in the
							// order shown; a null or unrecognized status gives 0.
							if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Online")){
								dbStatus = 1;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("AutoClosed")){
								dbStatus =2 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Copying")){
								dbStatus =3 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Creating")){
								dbStatus =4 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Disabled")){
								dbStatus =5 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("EmergencyMode")){
								dbStatus =6 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Inaccessible")){
								dbStatus =7 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Offline")){
								dbStatus =8 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("OfflineChangingDwPerformanceTiers")){
								dbStatus =9 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("OfflineSecondary")){
								dbStatus =10 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("OnlineChangingDwPerformanceTiers")){
								dbStatus =11 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Paused")){
								dbStatus =12 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Pausing")){
								dbStatus =13 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Recovering")){
								dbStatus =14 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("RecoveryPending")){
								dbStatus =15 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Restoring")){
								dbStatus =16 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Resuming")){
								dbStatus =17 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Scaling")){
								dbStatus =18 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Shutdown")){
								dbStatus =19 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Standby")){
								dbStatus =20 ;
							}else if (dbStatusStr != null && dbStatusStr.equalsIgnoreCase("Suspect")){
								dbStatus =21 ;
							}else{
								dbStatus = 0;
							}

							// maxDBSize is overwritten only when the size string is not blank.
							if (maxDBSizeStr != null && maxDBSizeStr.trim().length() > 0){
								maxDBSize = EgLangInfo.getDoubleValue(maxDBSizeStr.trim());
							}
							// The byte count is turned into gigabytes, for example 2147483648 /
							// 1073741824 = 2.0; zero or negative values are kept as they are.
							if (maxDBSize > 0){
								maxDBSize = maxDBSize/(1024.0*1024.0*1024.0);
							}

							// The lookup key always includes the subscription ID, matching how
							// getVmPerformanceMetrics stores entries, whatever
							// withoutSubscriptionID is set to.
							if ((dbPerformanceTable != null) && (dbPerformanceTable.size() > 0) && dbPerformanceTable.containsKey(subscription_ID+":"+resGrpName + ":" + dbServerName + ":"  +dbName + "$"+reportingName)){
								String dbMetricValue = (String) dbPerformanceTable.get(subscription_ID+":"+resGrpName + ":" + dbServerName + ":"  +dbName + "$"+reportingName);
								if ((dbMetricValue != null) && (dbMetricValue.length() > 0)){
									// parseJson3 always builds 14 fields in a fixed order, and
									// indexes 0 to 12 below depend on that order; index 13 is not
									// read, because the percentage is computed here instead.
									ArrayList dbMetricList = myTokenizer(dbMetricValue,"~!~");
									if ((dbMetricList != null) && (dbMetricList.size() > 0)){
										CPU_percent = EgLangInfo.getDoubleValue((String) dbMetricList.get(0));
										Physical_data_read_percent = EgLangInfo.getDoubleValue((String) dbMetricList.get(1));
										Log_write_percent = EgLangInfo.getDoubleValue((String) dbMetricList.get(2));
										Dtu_consumption_percent = EgLangInfo.getDoubleValue((String) dbMetricList.get(3));
										Storage = EgLangInfo.getDoubleValue((String) dbMetricList.get(4));
										// For example, 52428800 / 1048576 = 50.0.
										Storage = Storage/(1024.0*1024.0); //value Here is in MegaBytes
										Workers_percent = EgLangInfo.getDoubleValue((String) dbMetricList.get(5));
										Sessions_percent = EgLangInfo.getDoubleValue((String) dbMetricList.get(6));
										String dtu_limit = (String) dbMetricList.get(7);
										// dtu_limit falls back in order: the current window's
										// value, then the last value kept in dbConstantTable under
										// this measure key, and finally -5 when neither is
										// present.
										if(dtu_limit!=null && !(dtu_limit.equals("")) && dtu_limit.length()>0){
											Dtu_limit = EgLangInfo.getDoubleValue(dtu_limit);
										}else{
											String dtu_limit1 = (String)dbConstantTable.get(keyInfo+"$"+reportingName);
											if(dtu_limit1!=null && !(dtu_limit1.equals("")) && dtu_limit1.length()>0){
												Dtu_limit = EgLangInfo.getDoubleValue(dtu_limit1);
											}else{
												Dtu_limit = -5;
											}
										}
										Dtu_used = EgLangInfo.getDoubleValue((String) dbMetricList.get(8));
										Connection_successful = EgLangInfo.getDoubleValue((String) dbMetricList.get(9));
										Connection_failed = EgLangInfo.getDoubleValue((String) dbMetricList.get(10));
										Blocked_by_firewall = EgLangInfo.getDoubleValue((String) dbMetricList.get(11));
										Deadlock = EgLangInfo.getDoubleValue((String) dbMetricList.get(12));
										// Storage is in MB and maxDBSize in GB
										Storage_percent = (Storage/(maxDBSize*1024.0))*100.0;
									}
								}
							}
							// The order of the 16 values is positional: status, max size, then the
							// fourteen metrics, ending with the computed storage percentage; it
							// must match the measure order the test reports.
							measureList = new ArrayList();
							measureList.add(new Double(dbStatus));
							measureList.add(new Double(maxDBSize));
							measureList.add(new Double(CPU_percent));
							measureList.add(new Double(Physical_data_read_percent));
							measureList.add(new Double(Log_write_percent));
							measureList.add(new Double(Dtu_consumption_percent));
							measureList.add(new Double(Storage));//Storage in MB
							measureList.add(new Double(Workers_percent));
							measureList.add(new Double(Sessions_percent));
							measureList.add(new Double(Dtu_limit));
							measureList.add(new Double(Dtu_used));
							measureList.add(new Double(Connection_successful));
							measureList.add(new Double(Connection_failed));
							measureList.add(new Double(Blocked_by_firewall));
							measureList.add(new Double(Deadlock));
							measureList.add(new Double(Storage_percent));
							if (isDebugOn)
								System.out.println("["+entity+"] keyInfo: "+keyInfo+", measureList: "+measureList);
							// Each database is reported under its keyInfo, so two databases that
							// give the same key would be reported under a single key.
							addNewMeasure(keyInfo,measureList);
						}//dbList
					}//dbServerList
				}//resGroupName
			}//subscribList
		}
		catch (Exception e)
		{
			// Any exception ends the rest of the pass, because the try wraps every loop; measures
			// added before that point remain.
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",err);
		}
	}

	/**
	 * Returns one "name~!~state" string per server, taken from the "value" array of each page that
	 * collectPaginatedData yields for the response.
	 */
	private ArrayList parseJsonOut0( String cmd0Out)
	{
		ArrayList list = new ArrayList();
		try
		{
			ArrayList metricCollectList = collectPaginatedData(cmd0Out,"ARM");	
			JsonObject json = null;
			JsonArray jsonArr = null;
			int metricCount = metricCollectList.size();
			for(int n=0; n<metricCount; n++)
			{
				String cmdOut = (String) metricCollectList.get(n);
				if ((cmdOut== null) || (cmdOut.trim().length() == 0))
					continue;
				json = getParsedJsonObject(cmdOut.trim());
				// If any page has a missing or empty "value" array, the list built so far is
				// returned and later pages are not read.
				jsonArr = (JsonArray)json.get("value");
				if ((jsonArr== null) || (jsonArr.size() == 0))
				{
					if(isDebugOn)
						System.out.println("["+entity+"] jsonArr object is null. So return empty list");
					return list;
				}
				int len = jsonArr.size();
				for( int i = 0; i < len; i++ )
				{
					JsonObject obj1 = (JsonObject) jsonArr.get( i );
					// Elements without an "id" are skipped.
					if ((obj1 == null) || !obj1.has("id"))
						continue;
					String dbServerName = "";
					String dbServerState = "";
					if( obj1.has("name") )
						dbServerName = replace(obj1.get("name").toString(),"\"","");
					if ((dbServerName== null) || (dbServerName.length() == 0))
						continue;
					if(obj1.has("properties") )
					{
						JsonElement ele = obj1.get("properties"); 
						JsonObject propObj = ele.getAsJsonObject();
						// The state stays empty when properties or state is absent, and
						// computeMeasures then rejects that server because the state is not Ready.
						if( propObj.has("state") )
							dbServerState = replace(propObj.get("state").toString(),"\"","");
					}
					String dbServerData = dbServerName + "~!~" + dbServerState; 
					list.add(dbServerData);
				}
			}//metricCollectList
		}
		catch (Exception e)
		{
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,err);
		}
		if(isDebugOn)
			System.out.println("["+entity+"] parseJsonOut0 list: "+list);
		return list;
	}
	/**
	 * Builds one nine-field "~!~" line per database from every page of the response, skipping
	 * master; the same rules as parseJsonOut0 apply for pages and missing "value" arrays.
	 */
	private ArrayList parseJsonOut1( String cmd0Out)
	{
		ArrayList list = new ArrayList();
		try
		{
			ArrayList metricCollectList = collectPaginatedData(cmd0Out,"ARM");	
			JsonObject json = null;
			JsonArray jsonArr = null;
			int metricCount = metricCollectList.size();
			for(int n=0; n<metricCount; n++)
			{
				String cmdOut = (String) metricCollectList.get(n);
				if ((cmdOut== null) || (cmdOut.trim().length() == 0))
					continue;
				json = getParsedJsonObject(cmdOut.trim());
				jsonArr = (JsonArray)json.get("value");
				if ((jsonArr== null) || (jsonArr.size() == 0))
				{
					if(isDebugOn)
						System.out.println("["+entity+"] jsonArr object is null. So return empty list");
					return list;
				}
				int len = jsonArr.size();
				for( int i = 0; i < len; i++ )
				{
					JsonObject obj1 = (JsonObject) jsonArr.get( i );
					// Unlike parseJsonOut0, there is no null check here, so a null array element
					// throws an exception, which is caught below, and the list built so far is
					// returned.
					if( !(obj1.has("id")) )
						continue;
					String dbName ="";
					String dbStatus = "";
					String maxDBSize = "";
					String location = "";
					String edition = "";
					String serviceLevelObj = "";
					String collation = "";
					String creationDate = "";
					String defaultSL = "";
					
					if( obj1.has("name") )
						dbName = replace(obj1.get("name").toString(),"\"","");
					// master is dropped case-insensitively, so it never gets details or measures.
					if ((dbName== null) || (dbName.length() == 0) || (dbName.equalsIgnoreCase("master")))
						continue;
					if( obj1.has("location") )
						location = replace(obj1.get("location").toString(),"\"","");
					if(obj1.has("properties") )
					{
						JsonElement ele = obj1.get("properties"); 
						JsonObject propObj = ele.getAsJsonObject();
						if( propObj.has("status") )
							dbStatus = replace(propObj.get("status").toString(),"\"","");
						if( propObj.has("maxSizeBytes") )
							maxDBSize = replace(propObj.get("maxSizeBytes").toString(),"\"","");
						if( propObj.has("edition") )
							edition = replace(propObj.get("edition").toString(),"\"","");
						if( propObj.has("serviceLevelObjective") )
							serviceLevelObj = replace(propObj.get("serviceLevelObjective").toString(),"\"","");
						if( propObj.has("collation") )
							collation = replace(propObj.get("collation").toString(),"\"","");
						if( propObj.has("creationDate") )
							creationDate = replace(propObj.get("creationDate").toString(),"\"","");
						if( propObj.has("defaultSecondaryLocation") )
							defaultSL = replace(propObj.get("defaultSecondaryLocation").toString(),"\"","");
					}
					// Every field is written, even when empty, to keep positions fixed; for
					// example, a database with only name and status gives
					// "db1~!~Online~!~~!~~!~~!~~!~~!~~!~".
					String dbData = dbName+ "~!~" + dbStatus + "~!~"+maxDBSize + "~!~"+location+ "~!~"+edition+ "~!~"+serviceLevelObj+ "~!~"+collation+ "~!~"+creationDate+ "~!~"+defaultSL;
					list.add(dbData);
				}//for
			}//metricCollectList
		}
		catch (Exception e)
		{
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,err);
		}
		if(isDebugOn)
			System.out.println("["+entity+"] parseJsonOut1 list: "+list);
		return list;
	}
	/**To get DB Performance Metrics **/
	private Hashtable getVmPerformanceMetrics(String dbOutput,String subscripId,String resGrpName,String dbServerName)
	{
		// Parses the database-list response directly, without paging, issues one metrics request
		// per non-master database, and stores each non-empty result in dbMetricTable.
		try
		{
			// dbName is declared outside the loop, so it holds the last name read when an element
			// has no "name" field.
			String dbName = "";
			ArrayList vmMetricsList = null;
			JsonObject json = getParsedJsonObject(dbOutput);
			// A missing or empty "value" array returns the table unchanged, with whatever entries
			// it already had.
			JsonArray arr = (JsonArray) json.get("value");
			if ((arr == null) || (arr.size() == 0))
				return dbMetricTable;
			JsonElement jsonEle = null;
			JsonObject jsonObj = null;
			int len = arr.size();
			for( int i = 0; i < len; i++ ){
				JsonObject obj1 = (JsonObject) arr.get( i );
				if (obj1.has("name")){
					dbName = replace(obj1.get("name").toString(),"\"","");
				}
				if ((dbName== null) || (dbName.length() == 0) || (dbName.equalsIgnoreCase("master")))
					continue;
				// The filter is rebuilt for each database, so each request uses a time window
				// relative to the moment it is sent.
				String filter = getFilter();
				if ((filter== null) || (filter.length() == 0))
					continue;
				String dbMetricsCmd = "resourcegroups/" + resGrpName + "//providers/Microsoft.Sql/servers/" + dbServerName + "/databases/" + dbName + "/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter="+filter;
				String dbMetricsOutput = connectHttpClientAndExecuteCmd(dbMetricsCmd,subscripId);
				String dbMetricValue = "";
				if ((dbMetricsOutput != null) && (dbMetricsOutput.length() > 0)){
					// parseJson3 returns null when the response has no metrics, or when any metric
					// has no data points, and returns an empty string if parsing fails; neither is
					// stored below.
					dbMetricValue = parseJson3(dbMetricsOutput,subscripId,resGrpName,dbServerName,dbName);
				}
				if ((dbMetricValue != null) && (dbMetricValue.length() != 0)){
					dbMetricTable.put(subscripId+":"+resGrpName + ":" + dbServerName + ":" + dbName+"$"+reportingName,dbMetricValue);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(); 
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",err);
		}
		return dbMetricTable;
	}
	/**
	 * Builds a URL-encoded OData filter asking for the fourteen named metrics with Total or
	 * Maximum aggregation at a five-minute grain, over a UTC window that ends two minutes ago and
	 * starts seven minutes ago.
	 */
	private String getFilter(){
		String filter = "";
		try{
			Date date = new Date();
			String currentTime="", previousTime="";
			TimeZone utc = TimeZone.getTimeZone("UTC");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // format
			sdf.setTimeZone(utc);
			java.util.Calendar upcal = java.util.Calendar.getInstance(utc); 
			upcal.add(java.util.Calendar.MINUTE,-2);
			// For example, at 10:00:00.000Z the window runs from 09:53:00.000Z to 09:58:00.000Z,
			// which is exactly one five-minute grain.
			currentTime = sdf.format(upcal.getTime());

			java.util.Calendar upcals = java.util.Calendar.getInstance(utc); 
			upcals.add(java.util.Calendar.MINUTE,-7);
			previousTime = sdf.format(upcals.getTime());
			String temp = "(name.value eq 'cpu_percent' or name.value eq 'physical_data_read_percent' or name.value eq 'log_write_percent' or name.value eq 'dtu_consumption_percent' " 
							+ "or name.value eq 'storage' or name.value eq 'workers_percent' or name.value eq 'sessions_percent' or name.value eq 'dtu_limit' "
							+ "or name.value eq 'dtu_used' or name.value eq 'connection_successful' or name.value eq 'connection_failed' or name.value eq 'blocked_by_firewall' "
							+ "or name.value eq 'deadlock' or name.value eq 'storage_percent') and (aggregationType eq 'Total' or aggregationType eq 'Maximum' ) "
							+ "and timeGrain eq duration'PT5M' and startTime eq "+previousTime+" and endTime eq "+ currentTime;
			// Encoding turns spaces, quotes and parentheses into URL-safe form so the filter can
			// be appended after "$filter="; if encoding fails, the empty string is returned and
			// the caller skips that database.
			filter =  URLEncoder.encode(temp, "UTF-8");
		}catch(Exception e){e.printStackTrace();
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",err);
		}
		if(isDebugOn)
			System.out.println("[AzrDatabaseTest] filter-->"+filter);
		return filter;
	}
	/**
	 * Reads each metric element's name.value and its data points, keeps one value per metric, and
	 * returns them as 14 "~!~"-joined fields in the order computeMeasures expects; a metric that
	 * is absent stays an empty field.
	 */
	private String parseJson3(String vmMetricOutPut,String subscripId,String resGrpName,String dbServerName,String dbName)
	{
		String dbMetricValue = "";
		try
		{
			JsonObject json = getParsedJsonObject(vmMetricOutPut);
			JsonArray arr = (JsonArray) json.get("value");
			if ((arr == null) || (arr.size() == 0))
			{
				return null;
			}
			JsonElement jsonEle;
			JsonObject jsonObj2,jsonObj3;
			int len = arr.size();
			String CPU_percent = "";
			String Physical_data_read_percent = "";
			String Log_write_percent = "";
			String Dtu_consumption_percent = "";
			String Storage = "";
			String Workers_percent = "";
			String Sessions_percent = "";
			String Dtu_limit = "";
			String Dtu_used = "";
			String Connection_successful = "";
			String Connection_failed = "";
			String Blocked_by_firewall = "";
			String Deadlock = "";
			String Storage_percent = "";
			for( int i = 0; i < len; i++ )
			{
				JsonObject object = (JsonObject) arr.get( i );
				//name
				String metricName = "";
				jsonEle=null;
				if( object.has("name") )
				{
					jsonEle = object.get("name");
				}
				if(jsonEle!=null)
				{
					jsonObj2 = jsonEle.getAsJsonObject();
					if(jsonObj2!=null)
					{
						if(jsonObj2.has("value"))
							metricName = replace(jsonObj2.get("value").toString(),"\"","");
						//data	
						JsonArray arr1 = null;
						if( object.has("data"))
							arr1 = (JsonArray) object.get("data");
						
						// A single metric with no data points makes the whole result null, so the
						// database gets no performance values for this pass, not even from metrics
						// already read.
						if ((arr1 == null) || (arr1.size() == 0))
							return null;
						
						int len1 = arr1.size();
						for( int k = 0; k < len1; k++ )
						{
							jsonObj3 = (JsonObject) arr1.get( k );
							if(jsonObj3!=null)
							{
								String metricValue = "";
								String maxMetricValue = "";
								// A missing total or maximum is read as "0.0", so a data point
								// without the needed aggregation reports zero.
								if( jsonObj3.has("total"))
									metricValue = replace(jsonObj3.get("total").toString(),"\"","");
								else
									metricValue = "0.0";
								if( jsonObj3.has("maximum"))
									maxMetricValue = replace(jsonObj3.get("maximum").toString(),"\"","");
								else
									maxMetricValue = "0.0";
									
								if(metricValue!=null && metricValue.length()!=0){
									// Connection, firewall and deadlock counts take the total, and
									// the remaining metrics take the maximum; when there are
									// several data points, the last one wins.
									if(metricName.equalsIgnoreCase("cpu_percent"))
										CPU_percent = maxMetricValue;
									else if(metricName.equalsIgnoreCase("physical_data_read_percent"))
										Physical_data_read_percent = maxMetricValue;
									else if(metricName.equalsIgnoreCase("log_write_percent"))
										Log_write_percent = maxMetricValue;
									else if(metricName.equalsIgnoreCase("dtu_consumption_percent"))
										Dtu_consumption_percent = maxMetricValue;
									else if(metricName.equalsIgnoreCase("storage"))
										Storage = maxMetricValue;
									else if(metricName.equalsIgnoreCase("workers_percent"))
										Workers_percent = maxMetricValue;
									else if(metricName.equalsIgnoreCase("sessions_percent"))
										Sessions_percent = maxMetricValue;
									else if(metricName.equalsIgnoreCase("dtu_limit"))
										Dtu_limit = maxMetricValue;
									else if(metricName.equalsIgnoreCase("dtu_used"))
										Dtu_used = maxMetricValue;
									else if(metricName.equalsIgnoreCase("connection_successful"))
										Connection_successful = metricValue;
									else if(metricName.equalsIgnoreCase("connection_failed"))
										Connection_failed = metricValue;
									else if(metricName.equalsIgnoreCase("blocked_by_firewall"))
										Blocked_by_firewall = metricValue;
									else if(metricName.equalsIgnoreCase("deadlock"))
										Deadlock = metricValue;
									else if(metricName.equalsIgnoreCase("storage_percent"))
										Storage_percent = maxMetricValue;
								}
							}//jsonObj3!=null
						}//for k
					}//jsonObj2!=null
				}
			}
			// A non-empty dtu_limit is remembered per subscription-qualified database key, so a
			// later window that lacks it can reuse this value.
			if(Dtu_limit!=null && !(Dtu_limit.equals("")) && Dtu_limit.length()>0){
				dbConstantTable.put(subscripId+":"+resGrpName + ":" + dbServerName + ":" +dbName+"$"+reportingName,Dtu_limit);
			}
			// Field order here sets the token indexes read in computeMeasures: index 0 is CPU and
			// index 13 is storage_percent.
			dbMetricValue = CPU_percent+ "~!~" + Physical_data_read_percent + "~!~" + Log_write_percent + "~!~" + Dtu_consumption_percent+ "~!~" + Storage + "~!~" + Workers_percent + "~!~" + Sessions_percent + "~!~" +Dtu_limit + "~!~" + Dtu_used + "~!~" + Connection_successful+ "~!~" + Connection_failed+ "~!~" + Blocked_by_firewall + "~!~" + Deadlock + "~!~" + Storage_percent;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",err);
		}
		if(isDebugOn)
			System.out.println("[AzrDatabaseTest]dbMetricValue-->"+dbMetricValue);
		return dbMetricValue;
	}

	/**
	 * Splits on the whole delimiter string, not on single characters, trims every token and keeps
	 * empty tokens; for example, "a~!~~!~b " gives ["a", "", "b"], and "a~!~" gives ["a", ""].
	 */
	public ArrayList myTokenizer(String input,String delimiter)
	{
		// Null or empty input gives an empty list, not a list holding one empty token.
		if ((input == null) || (input.length() == 0) )
			return (new ArrayList());
		ArrayList tokens = new ArrayList();
		String sub = null;
		int i = 0;
		try
		{
			int j = input.indexOf(delimiter);
			while (j >=0)
			{
				sub = input.substring(i,j).trim();
				tokens.add(sub);
				// Moving past the full delimiter length keeps a multi-character delimiter out of
				// the next token.
				i = j + delimiter.length();
				j = input.indexOf(delimiter,i);
			}
			sub = input.substring(i).trim();
			tokens.add(sub);
		}
		catch (Exception e)
		{
			String err = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[AzrDatabaseTest] error message ->"+ err);
		}
		return tokens;
	}
	public static void main(String args[])
	{
		// Builds the test from command-line arguments and runs one collection pass with an empty
		// measure table.
		AzrDatabaseTest res = new AzrDatabaseTest(args);
		res.computeMeasures(new Hashtable());
	}
}//class
