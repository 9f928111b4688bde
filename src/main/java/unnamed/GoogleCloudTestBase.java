/*
 * Gathers raw JSON from Google Cloud REST APIs for one reporting name and keeps it in static
 * tables shared by every instance in the process. The constructor registers a per-name lock string
 * and resolves the service account key file. collectMeasures then works under that lock, at most
 * about once per measure period: it makes sure a bearer token exists, lists the projects, and
 * queries regions, zones, storage buckets, SQL instances and Spanner instances for each project.
 * executeCommands performs every GET, and results land in measureHashTable under keys made of a
 * prefix and the reporting name.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class GoogleCloudTestBase extends GenericTest 
{	
	/**
	 * Lock guarding the first registration of each reporting name in syncStringHash.
	 */
	private static String sync = new String("gc");
    public String syncString = new String("gcp");
    /**
     * Maps each reporting name to the one String instance that every instance with that name locks
     * in collectMeasures.
     */
    public static Hashtable syncStringHash = new Hashtable();
    /**
     * Shared results keyed as a prefix plus the reporting name, such as "ProjectList:" or
     * "ZonesOutput:".
     */
    public static Hashtable measureHashTable = new Hashtable();
	/**
	 * Time in milliseconds of the last full collection per reporting name; lastProjTimeHash does
	 * the same for project listing, and GCPTokenHash holds each name's bearer token.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private static Hashtable lastProjTimeHash = new Hashtable();
	private static Hashtable GCPTokenHash = new Hashtable();
	private long lastTime = 0;
	public boolean isDebugOn = false;
		
	public GoogleCloudConfigInfo gcpinfo = null;
	
	public GoogleCloudTestBase(String args[]) {
		super(args);
		
		needAgentlessDD = true;
	
		// Registration runs under the class-wide lock so two instances with the same name cannot
		// store different lock strings; seeding lastTime as 0 keeps the first collection from
		// being throttled.
		synchronized(sync){
        	String syncvalue = (String)syncStringHash.get(reportingName); //Global hashtable updation
        	if(syncvalue == null){
				String newstr = new String(reportingName);
				syncStringHash.put(reportingName,newstr);
				lastTimeHash.put(reportingName,new Long(lastTime));		
        	}    
            syncString = (String)syncStringHash.get(reportingName);  
        }
		
		
		
		String isDebug = getValueForParam("debug");
		
		// Only "yes" or "true", in any letter case, turns debugging on.
		if(isDebug !=null && (isDebug.equalsIgnoreCase("yes") || isDebug.equalsIgnoreCase("true")))
			isDebugOn = true;
		else
			isDebugOn = false;
		
		gcpinfo = new GoogleCloudConfigInfo(reportingName);
		String JSON_keyfile_name = getValueForParam("JSON_keyfile_name");
		// "none" and "null", in any case, count as not given; the path then stays empty and no
		// access token can be obtained.
		if(JSON_keyfile_name != null && JSON_keyfile_name.trim().length() > 0 && !JSON_keyfile_name.equalsIgnoreCase("none") && !JSON_keyfile_name.equalsIgnoreCase("null"))
		{
			String tokenPath = JSON_keyfile_name.trim();
			try
			{
				// Resolved against the agent's lib folder under the install directory.
				String jsonFilePath = EgInstallInfo.getInstallDir() + "/agent/lib/" + tokenPath;
				if(jsonFilePath == null || jsonFilePath.trim().length() == 0)
				{
					System.out.println("[GoogleCloudTestBase] jsonFilePath is empty");
					return;
				}
				jsonFilePath = jsonFilePath.trim();
				
				// E.g. "svc" becomes <install dir>/agent/lib/svc.json; a name containing ".json"
				// anywhere is left unchanged.
				if(jsonFilePath.indexOf(".json") < 0 )
				{
					jsonFilePath = jsonFilePath + ".json";
				}
				File checkfile = new File(jsonFilePath);				
				// The path is recorded only if the file exists; otherwise getAccessToken finds an
				// empty path and returns an empty token.
				if(checkfile.exists())
				{
					gcpinfo.setJsonFilePath(jsonFilePath);
				}
				else
				{
					System.out.println("[GoogleCloudTestBase] json key file is not available in specified path=>"+jsonFilePath);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			System.err.println("[GoogleCloudTestBase] Googlecloud tokenpath is not available. Please provide it in test config");
		}
	}
	
	/**
	 * Runs one collection using command-line parameters.
	 */
	public static void main(String[] args) {
		GoogleCloudTestBase g = new GoogleCloudTestBase(args);
		g.collectMeasures();
	}
	
	/**
	 * All work for a reporting name runs while holding its shared lock string, so instances
	 * sharing the name never collect at the same time.
	 */
	public void collectMeasures()
	{
		try
		{
			synchronized(syncString){ //global block created to avoid concurrency call
				long measMillis = 0;
				Long lastTimeLong = (Long)lastTimeHash.get(reportingName);
				if(lastTimeLong != null) {
					measMillis = lastTimeLong.longValue();
				}					
				long currTime = System.currentTimeMillis(); 
				// E.g. with a period of 300000, a run is allowed once 270000 has passed since the
				// last full collection; lastTimeHash is updated only at the end, so an early
				// return leaves the next call eligible.
				if(currTime - measMillis >= 0.9*measurePeriod) {//check whether the measure period has elapsed
					
					// A token is fetched here only when the shared token table has no entries at
					// all; otherwise executeCommands uses whatever is stored for this name.
					if(GCPTokenHash == null || GCPTokenHash.size() == 0) {
						String tokenvalue = getAccessToken();
						GCPTokenHash.put(reportingName, tokenvalue);
					}	
					boolean isProjectsExist = collectProjectList();
				
					// A false result, including when collectProjectList is throttled, replaces the
					// whole shared table and drops entries for every reporting name.
					if(!isProjectsExist) {
						measureHashTable = new Hashtable(); //data is going to cleared if the projectlist not exist
						return;
					}
				
					if(measureHashTable != null && measureHashTable.size() > 0 && measureHashTable.containsKey("ProjectList:"+reportingName)) {						
												
						ArrayList projectList = (ArrayList)measureHashTable.get("ProjectList:"+reportingName);
						
						if(projectList != null && projectList.size() > 0) {
							int projectCount = projectList.size();
							for(int projIndex=0; projIndex<projectCount; projIndex++) {
								String projectname = (String)projectList.get(projIndex);
								if(projectname != null && projectname.trim().length() != 0) {
									// Blank project ids are skipped; getListofProjects adds them
									// for projects without an id.
									connectComputeaAPIAndExecuteCmd(projectname); 
								}
							}							
						}
					} 
					
					lastTimeHash.put(reportingName,new Long(currTime));
				}
			}
		} 
		catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "GoogleCloudTestBase", stackTrace);
		}
	}
	
	
	/**
	 * Returns true only when a fresh listing produced at least one project id. Within 3240
	 * milliseconds of the previous listing it returns false without a request, e.g. for a call
	 * 1000 ms later. The listing time is recorded after any attempt that did not throw, whether or
	 * not projects were found.
	 */
	private boolean collectProjectList() {
		boolean isProjectAvailable = false;
		String strUrl = "https://cloudresourcemanager.googleapis.com/v1/projects";
		try
		{
			long measMillis = 0;		
			Long lastProjTimeLong = (Long)lastProjTimeHash.get(reportingName);
			if(lastProjTimeLong != null) {
				measMillis = lastProjTimeLong.longValue();
			}					
			long currTime = System.currentTimeMillis(); 
			if(currTime - measMillis < 3240.0) {
				return isProjectAvailable;
			}
			 
			String execCommandOutput = executeCommands(strUrl);
			if(execCommandOutput != null && execCommandOutput.length() > 0 )
			{					
				measureHashTable.put("Projects:"+reportingName, execCommandOutput);
				ArrayList listProj = getListofProjects(execCommandOutput);				
				if(listProj != null && listProj.size() > 0 )
				{
					measureHashTable.put("ProjectList:"+reportingName, listProj);
					isProjectAvailable = true;
				}
				else
				{
					// Old raw output and the old list are removed, so callers never see projects
					// from an earlier listing.
					if(measureHashTable.containsKey("Projects:"+reportingName)) measureHashTable.remove("Projects:"+reportingName);
					if(measureHashTable.containsKey("ProjectList:"+reportingName)) measureHashTable.remove("ProjectList:"+reportingName);
					isProjectAvailable = false;
				}
			}
			else
			{
				if(measureHashTable.containsKey("Projects:"+reportingName)) measureHashTable.remove("Projects:"+reportingName);
				if(measureHashTable.containsKey("ProjectList:"+reportingName)) measureHashTable.remove("ProjectList:"+reportingName);
				isProjectAvailable = false;
			}
			lastProjTimeHash.put(reportingName,new Long(currTime));
			
		} 
		catch (Exception e) {
			e.printStackTrace();	
			isProjectAvailable = false;
		}
		return isProjectAvailable;
	}
	
	/**
	 * Reads the "projects" array and returns each entry's projectId in order, with an empty string
	 * for an entry that lacks one. A parse or cast failure is logged and the ids gathered so far
	 * are returned.
	 */
	public ArrayList getListofProjects(String projectsOutput) {
		ArrayList projectList = new ArrayList();
		try
		{
			JsonParser jParser = new JsonParser();
			JsonObject jObj = (JsonObject) jParser.parse(projectsOutput);
			JsonArray jsonArr = (JsonArray) jObj.get("projects");
		 	if(jsonArr == null || jsonArr.size() == 0)
			{
				System.err.println("["+entity+"] parse project details ..(-) jsonArr is empty. so it will return !!!");
				return projectList;
			}	
		 	
		 	int projSize = jsonArr.size();
		 	for(int iterator=0; iterator<projSize; iterator++) {
		 		String projId = "";
		 		JsonObject jsonTemp = (JsonObject) jsonArr.get(iterator);
        		if (jsonTemp != null) {
        			if(jsonTemp.has("projectId")) {
        				// toString on a JSON string keeps its quotes, e.g. "\"p1\"", so they are
        				// stripped to give p1.
        				projId = replace(jsonTemp.get("projectId").toString(), "\"", "");
			    	}
        			projectList.add(projId);    			
        		}
		 	}
		}
		catch (Exception e) {
        	String stackTrace = EgInstallInfo.getStackTraceAsString(e);
        	logToErrorFile("ERROR", entity, stackTrace);
        }
		return projectList;
	}
		
	/**
	 * All five requests run before any result is stored. The keys carry only the reporting name,
	 * not the project, so when several projects are queried in turn, each call overwrites the
	 * previous project's outputs. An empty response removes the key instead of keeping an older
	 * value.
	 */
	public void connectComputeaAPIAndExecuteCmd(String projectID)
	{
		try
		{
			String regionUrl = "https://www.googleapis.com/compute/v1/projects/"+projectID+"/regions/";
			String zoneUrl = "https://www.googleapis.com/compute/v1/projects/"+projectID+"/zones";
			String storageUrl = "https://storage.googleapis.com/storage/v1/b?project="+projectID;
			String sqlUrl = "https://sqladmin.googleapis.com/sql/v1beta4/projects/"+projectID+"/instances";
			String spannerUrl = "https://spanner.googleapis.com/v1/projects/"+projectID+"/instances";
			
			String execRegionCmdOutput = executeCommands(regionUrl);
			String execZoneCmdOutput = executeCommands(zoneUrl);
			String execStorageCmdOutput = executeCommands(storageUrl);
			String execSqlCmdOutput = executeCommands(sqlUrl);
			String execSpannerCmdOutput = executeCommands(spannerUrl);
			
			if(execRegionCmdOutput != null && execRegionCmdOutput.length() > 0) {
				execRegionCmdOutput = execRegionCmdOutput.trim();
				measureHashTable.put("RegionsOutput:"+reportingName, execRegionCmdOutput);
			} else {
				if(measureHashTable.containsKey("RegionsOutput:"+reportingName)) measureHashTable.remove("RegionsOutput:"+reportingName);
			}
			if(execZoneCmdOutput != null && execZoneCmdOutput.length() > 0) {
				execZoneCmdOutput = execZoneCmdOutput.trim();
				measureHashTable.put("ZonesOutput:"+reportingName, execZoneCmdOutput);
			} else {
				if(measureHashTable.containsKey("ZonesOutput:"+reportingName)) measureHashTable.remove("ZonesOutput:"+reportingName);
			}
			if(execStorageCmdOutput != null && execStorageCmdOutput.length() > 0)
			{
				execStorageCmdOutput = execStorageCmdOutput.trim();
				measureHashTable.put("StorageOutput:"+reportingName, execStorageCmdOutput);
			} else {
				if(measureHashTable.containsKey("StorageOutput:"+reportingName)) measureHashTable.remove("StorageOutput:"+reportingName);
			}
			if(execSqlCmdOutput != null && execSqlCmdOutput.length() > 0)
			{
				execSqlCmdOutput = execSqlCmdOutput.trim();
				measureHashTable.put("SQLOutput:"+reportingName, execSqlCmdOutput);
			} else {
				if(measureHashTable.containsKey("SQLOutput:"+reportingName)) measureHashTable.remove("SQLOutput:"+reportingName);
			}
			if(execSpannerCmdOutput != null && execSpannerCmdOutput.length() > 0)
			{
				execSpannerCmdOutput = execSpannerCmdOutput.trim();
				measureHashTable.put("SpannerOutput:"+reportingName, execSpannerCmdOutput);
			} else {
				if(measureHashTable.containsKey("SpannerOutput:"+reportingName)) measureHashTable.remove("SpannerOutput:"+reportingName);
			}			
		}
		catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}
	}

	/**
	 * Returns the response body as one string. It returns an empty string when the URL is blank,
	 * when no token is stored for this reporting name, or when the request fails before any line
	 * is read.
	 */
	public String executeCommands(String strUrl){
		
		String strOut = "";
		String token = "";		
		try
		{
			if(strUrl == null || strUrl.trim().length() == 0) {
				return strOut;
			}
			
			if(GCPTokenHash != null && GCPTokenHash.containsKey(reportingName)) {
				token = (String)GCPTokenHash.get(reportingName);
			}
			
			if(token == null || token.length() == 0)
			{
				return strOut;
			}
			
			URL url = new URL(strUrl);
		
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Authorization", "Bearer " + token);			
			connection.setRequestProperty("Content-Type", "application/json; UTF-8");

			// On a 401, a new token is fetched and stored so later calls use it.
			if(connection.getResponseCode() == 401){
				System.err.println("[GoogleCloudTestBase] the token was expired");
				token = getAccessToken();
				GCPTokenHash.put(reportingName,token);
				connection.setRequestProperty("Authorization", "Bearer " + token);
			}
			
			InputStream isr = (InputStream) connection.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(isr));
			String line = "";
			// Each line is trimmed and appended with no separator, e.g. "{" and "  \"a\": 1"
			// become "{\"a\": 1", so whitespace between lines is lost.
			while ((line = in.readLine()) != null) {
				line = line.trim();
				strOut += "";	 
				strOut += line;
			}
			in.close();
		}
		catch(Exception e)
		{

			// The failure is logged with its stack trace, and whatever was read before it is
			// returned.
			String errmsg = "You are not giving correct service account details. Please give correct details..";
	        System.err.println("You have given the TokenValue [****] for Google Cloud in ["+entity+"]");
	        logToErrorFile(entity, "Error", errmsg);
	        e.printStackTrace();			
		}		
		return strOut;
	}
	
	
	/**
	 * Builds a credential from the service account key file, scoped to cloud-platform, and forces
	 * a refresh to obtain a current access token. Returns an empty string when no key path was
	 * recorded or when reading or refreshing fails; failures are logged.
	 */
	private String getAccessToken()
	{
		String accessToken = "";
		try
		{
			final List<String> SCOPES = Arrays.asList(
				"https://www.googleapis.com/auth/cloud-platform"
			);
		
			String keyFilePath = gcpinfo.getJsonFilePath();
			if(keyFilePath != null && keyFilePath.length() > 0)
			{
				FileInputStream serviceAccountFile = new FileInputStream(keyFilePath);
				GoogleCredential googleCredential = GoogleCredential.fromStream(serviceAccountFile).createScoped(SCOPES);
				googleCredential.refreshToken();
				accessToken = googleCredential.getAccessToken();	
				System.out.println("[GoogleCloudTestBase] The access token value was obtained");
			}
		}
		catch(Exception e)
		{
			String exStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, exStr);
		}
		return accessToken;
	}
	
	
	/**
	 * Replaces every occurrence of part with newpart by repeatedly cutting off the text before the
	 * first match. E.g. source "\"p1\"" with part "\"" and newpart "": the first pass appends
	 * nothing and leaves p1", and the second appends p1 and leaves an empty string, giving p1.
	 * part must be non-empty, since an empty part matches at index 0 every time and the loop never
	 * ends.
	 */
	public static String replace(String source,String part,String newpart)
	{
		StringBuffer buf=new StringBuffer();
		while (source.indexOf(part)>-1)
		{
			
				buf.append(source.substring(0,source.indexOf(part))+newpart);
				source=source.substring(source.indexOf(part)+part.length(),source.length());
				
		}
		if (source.length()>0) buf.append(source);
		return(buf.toString());
	}	
	
	/**
	 * Parses leniently and returns the root only if it is a JSON object. Blank input gives null,
	 * and a parse failure is logged and gives null. Text starting with "Error" is logged but still
	 * parsed.
	 */
	public JsonObject getParsedJsonObject(String output)
	{
		if(output == null || output.trim().length() == 0)
			return null;
		
		if(output.startsWith("Error"))
		{
			logToErrorFile("ERROR", entity, output);
		}
		
		JsonObject jsonObj = null;
		try
		{
			JsonReader jReader = new JsonReader(new StringReader(output));
			jReader.setLenient(true);
			JsonParser jParser = new JsonParser();
	    	JsonElement jElement = jParser.parse(jReader);
	    	if(jElement != null && jElement.isJsonObject() )
	    	{
	    		jsonObj = jElement.getAsJsonObject();	    		
	    	}
		}
		catch(Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace);
		}
		
		return jsonObj;
	}

	/**
	 * Same handling as getParsedJsonObject, except the root must be a JSON array.
	 */
	public JsonArray getParsedJsonArray(String output)
	{
		if(output == null || output.trim().length() == 0)
			return null;
		
		if(output.startsWith("Error"))
		{
			logToErrorFile("ERROR", entity, output);
		}
		
		JsonArray jsonArr = null;
		try
		{
			JsonReader jReader = new JsonReader(new StringReader(output));
			jReader.setLenient(true);
			JsonParser jParser = new JsonParser();
	    	JsonElement jElement = jParser.parse(jReader);
	    	if(jElement != null && jElement.isJsonArray() )
	    	{
	    		jsonArr = jElement.getAsJsonArray();	    		
	    	}
		}
		catch(Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace);
		}		
		return jsonArr;
	}	

}
