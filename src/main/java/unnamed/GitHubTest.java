/*
 * Collects metrics for one GitHub account through the REST API, using HTTP Basic authentication
 * built from the configured username and password. computeMeasures drives each poll. It first
 * fetches the authenticated user's profile and turns it into a fixed-order list of thirteen
 * numbers, which it reports through addNewMeasure. It then fetches the followers and following
 * accounts into dataHash, which ddHashtable maps under the profile's login. The profile call must
 * come first, because it sets the login that the follow lists are stored under.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class GitHubTest extends GenericTest {
	/**
	 * Starting value for every profile metric before the JSON is read.
	 */
	protected static final double DEFAULT_MINUS_FIVE = -5;
	private String user = "";
	private String password = "";
	private String encodedAuth = "";
	private String login = "";
	/**
	 * Maps the profile login to dataHash and is rebuilt on each computeMeasures call.
	 */
	public Hashtable ddHashtable = new Hashtable();
	/**
	 * Holds the "followers" and "following" lists, with each entry formatted by getGitHubFollowDD.
	 */
	public Hashtable dataHash = new Hashtable();
	private final String DEFAULT_URI_SUFFIX = "";
	private static final String DEFAULT_SERVICE_URL = "https://api.github.com";
	
	public GitHubTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		// A value of "none", in any letter case, counts as not given and leaves the credential as
		// an empty string.
		String paramUser = getValueForParam("username");
		String paramPwd = getValueForParam("password");
		
		if(paramUser != null && !paramUser.equalsIgnoreCase("none")){
			user = paramUser;
		}
		if(paramPwd != null && !paramPwd.equalsIgnoreCase("none")){
			password = paramPwd;
		}
	}
	
	public void computeMeasures(Hashtable currentData) {
		try {
			// Rebuilt from "user:password" on every poll; both follow requests reuse it, so it
			// must be set before them.
			this.encodedAuth = new String(Base64.encode(this.user + ":"+ this.password));
			Hashtable dataTemp = null;
			// Fresh tables on each poll, so accounts that stopped following do not linger from a
			// previous run.
			ddHashtable = new Hashtable();
			dataHash = new Hashtable();
			
			// These URLs use the configured username, while the results are stored under the login
			// returned by the profile call.
			String followUrl = DEFAULT_SERVICE_URL + DEFAULT_URI_SUFFIX +"/users/"+user+"/followers";
			String followingUrl = DEFAULT_SERVICE_URL + DEFAULT_URI_SUFFIX +"/users/"+user+"/following";
		
			//Account details
			dataTemp = getGitHubUserDetails();
			
			if(dataTemp != null && dataTemp.size()>0 )
			{
				Set keys = dataTemp.keySet();
				
				// Each key is a login and each value its thirteen-number list; an empty list is
				// skipped rather than reported.
				for(Object key: keys){
					String strkey = (String)key;
					ArrayList valueList = (ArrayList)dataTemp.get(key);
					if(valueList != null && valueList.size() != 0)
					{						
						addNewMeasure(strkey,valueList);				
					}
				}				
			}
			
			//Followers, Following DDs
			getGitHubFollowDD(followUrl);
			getGitHubFollowDD(followingUrl);	
		}
		catch(Throwable e) {
			
			// Catching Throwable keeps one bad poll from escaping to the caller; whatever was
			// gathered before the failure stays in the tables.
			logToErrorFile("Exception :", "[ "+entity+" ] Exception occured in computeMeasures for ", targetHost);
		}
	}

	/**
	 * Returns a table mapping the login to its metric list, or an empty table on a 401, any status
	 * other than 200 or 201, an empty body, or any parsing error.
	 */
	public Hashtable getGitHubUserDetails()
	{
		String fulluri=null;
		String uri=null;
		Hashtable gitHubHash = new Hashtable();
		ClientResponse response = null;
		try 
		{
			uri = "/user";
			fulluri = DEFAULT_SERVICE_URL + DEFAULT_URI_SUFFIX + uri;
			Client c = Client.create();
			
			response = c.resource(fulluri)
				.header("Authorization", "Basic "+ encodedAuth)
				.type("application/json")
				.accept("application/json").get(ClientResponse.class);

			int responseHttpCode = response.getStatus();
			String result = response.getEntity(String.class);
			if(responseHttpCode == 401)
			{
				logToErrorFile("ERROR :","[ "+entity+" ] Invalid Username or Password. Failed to get GitHub account details for ", targetHost);
				return gitHubHash;
			}
			else if(responseHttpCode == 201 || responseHttpCode == 200){
		
				if (result != null && result.trim().length() > 0)
				{
					ArrayList gitHubArr = new ArrayList();	
					JSONParser parser = new JSONParser();
					Object obj = parser.parse(result.toString());
					JSONObject jsonObj = (JSONObject) obj;					
					
					double publicRepos = DEFAULT_MINUS_FIVE;
					double publicGists = DEFAULT_MINUS_FIVE;
					double totalPrivateRepos = DEFAULT_MINUS_FIVE;
					double privateGists = DEFAULT_MINUS_FIVE;
					double collaborators = DEFAULT_MINUS_FIVE;
					double followers = DEFAULT_MINUS_FIVE;
					double following = DEFAULT_MINUS_FIVE;
					Long diskUsageObj = null;
					double diskUsageMBytes = DEFAULT_MINUS_FIVE;
					double diskUsagePer = DEFAULT_MINUS_FIVE;
					Long spaceTotalObj = null;
					double spaceTotalMBytes = DEFAULT_MINUS_FIVE;
					double planCollaborators = DEFAULT_MINUS_FIVE;
					double privateRepos = DEFAULT_MINUS_FIVE;
					double spaceUnUsed = DEFAULT_MINUS_FIVE;
									
					if (jsonObj != null)
					{						
						// A missing or non-integer field throws here; the catch below logs it and
						// the empty table is returned, because the list is only stored at the end.
						publicRepos = ((Long)jsonObj.get("public_repos")).longValue();
						publicGists = ((Long)jsonObj.get("public_gists")).longValue();
						totalPrivateRepos = ((Long) jsonObj.get("total_private_repos")).longValue();
						privateGists = ((Long) jsonObj.get("private_gists")).longValue();
						collaborators = ((Long) jsonObj.get("collaborators")).longValue();
						followers = ((Long) jsonObj.get("followers")).longValue();
						following = ((Long) jsonObj.get("following")).longValue();
						diskUsageObj =  (Long) jsonObj.get("disk_usage");
						
						JSONObject planObj = (JSONObject) jsonObj.get("plan");	
						spaceTotalObj = (Long) planObj.get("space");
						planCollaborators =  ((Long) planObj.get("collaborators")).longValue();
						privateRepos =  ((Long) planObj.get("private_repos")).longValue();
						
						login = (String)jsonObj.get("login");
						
						
						// Worked example: disk_usage 2048 and plan space 10485760 give 2.0 used,
						// 10 total, 20 percent used and 8 unused.
						diskUsageMBytes = diskUsageObj.longValue()/1024.0;
						spaceTotalMBytes = spaceTotalObj/(1024*1024);
						diskUsagePer = (diskUsageMBytes/spaceTotalMBytes)*100.0;
						spaceUnUsed = spaceTotalMBytes - diskUsageMBytes;
						
						// Consumers read these values by position, so this order is part of the
						// output.
						gitHubArr.add(new Double(publicRepos));
						gitHubArr.add(new Double(publicGists));	
						gitHubArr.add(new Double(totalPrivateRepos));
						gitHubArr.add(new Double(privateGists));
						gitHubArr.add(new Double(collaborators));
						gitHubArr.add(new Double(followers));
						gitHubArr.add(new Double(following));
						gitHubArr.add(new Double(diskUsageMBytes));
						gitHubArr.add(new Double(diskUsagePer));
						gitHubArr.add(new Double(spaceTotalMBytes));
						gitHubArr.add(new Double(planCollaborators));
						gitHubArr.add(new Double(privateRepos));
						gitHubArr.add(new Double(spaceUnUsed));
					
						gitHubHash.put(login, gitHubArr);							
						
					}
				}		
			}					
		} 
		catch(Exception ex){
			ex.printStackTrace();
			String exStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity, exStr);
		}
		finally{					
			// Closing in finally releases the response whether parsing succeeded, failed or
			// returned early.
			if(response != null){
				System.out.println("["+entity+"] cLOSING THE Connection ");
				response.close();
				response =null;
			}
		}
		
		return gitHubHash;
	}
	
	/**
	 * Fetches one follow list and stores it in dataHash under "followers" or "following", chosen
	 * from the URL; nothing is stored unless the status is 200 or 201 and the body is non-empty.
	 */
	public void getGitHubFollowDD(String url)
	{
		ArrayList aList = new ArrayList();
		ClientResponse response = null;
		String storeIn = "";
		try 
		{
			if(url.indexOf("followers") > -1) storeIn = "followers";
			else if(url.indexOf("following") > -1) storeIn = "following";
			Client c = Client.create();
			
			WebResource.Builder webResource = c.resource(url).header("Authorization", "Basic "+ encodedAuth).type("application/json");
			
			response = webResource.accept("application/json").get(ClientResponse.class);
			
			int responseHttpCode = response.getStatus();
			String result = response.getEntity(String.class);
			
			// A 401 is only logged; the status check below then skips storing.
			if(responseHttpCode == 401){
				logToErrorFile("ERROR :","[ "+entity+" ] Invalid Username or Password. Failed to get GitHub Accounts details for ", targetHost);
			}
			
			if (result != null && result.trim().length() > 0 && (responseHttpCode == 201 || responseHttpCode == 200))
			{			
				JSONParser parser = new JSONParser();
				JSONArray mainArr = (JSONArray) parser.parse(result);
				Iterator numberOfCommits = mainArr.iterator();
				while(numberOfCommits.hasNext()) {
					JSONObject jsonObj = (JSONObject) numberOfCommits.next();
						String html_url = "";
						String type = "";
						String logins = "";
						if (jsonObj != null)
						{
							logins = (String)jsonObj.get("login");	
							Long id1 = (Long)jsonObj.get("id");							
							html_url = (String)jsonObj.get("html_url");
							type = (String)jsonObj.get("type");
							// Each entry joins login, id, type and profile URL with "~!~", e.g.
							// "name~!~42~!~User~!~" followed by the URL.
							aList.add(logins+"~!~"+id1+"~!~"+type+"~!~"+html_url);
						}
				}
				dataHash.put(storeIn, aList);
				// Both calls put the same dataHash object under the login, so after both calls it
				// holds both lists.
				ddHashtable.put(login, dataHash);
			}			
		} 
		catch(Exception ex){
			ex.printStackTrace();
			String exStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity, exStr);
		}
		finally{
			if(response != null){
				System.out.println("["+entity+"] getGitHubFollowDD closing the connection");
				response.close();
				response = null;
			}
		}
		
	}
	
}
