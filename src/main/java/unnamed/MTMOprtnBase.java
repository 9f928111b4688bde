/*
 * Resolves and caches three Microsoft Graph identifiers: the configured user's id, a team's id and
 * that user's membership id in the team. computeNow throttles the work per reporting name, using
 * two static tables guarded by one static lock, and then calls getTeamNMemIds. That method first
 * uses a four-line cache file and then looks for an existing team with a fixed display name. When
 * neither gives a single match, it creates the team, adds the user as owner and rewrites the file.
 * Graph calls run curl as an external command, and getJsonResStr trims extra brackets from the
 * first output line before it is parsed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;

import org.json.JSONArray;

public class MTMOprtnBase extends GenericTest
{
	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Static lock object, so computeNow calls from every instance run one at a time, including
	 * their network calls and sleeps.
	 */
	private static String syncFlag = new String("MTMOprtnBase");
	/**
	 * Last refresh time in milliseconds, keyed by reporting name and shared by all instances.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * Holds Boolean false per reporting name once the first refresh has returned; no entry means
	 * none has.
	 */
	private static Hashtable htfirstTime = new Hashtable();
	/**
	 * Starts true and is overwritten by the shared table's value when one exists, so a new
	 * instance for a known reporting name does not force a refresh.
	 */
	private boolean firstTime = true;
	String O365_domain = "",o365UsrName="",o365Password="",domainUsr="",domainPass="",domainNam="";
	String prxyHost = "",prxyPort="",proxyUser = "",proxyPass = "",runAs = "";
	String encoding = "ISO-8859-1";
	/**
	 * Filled from the cache file, the lookup or the creation path; a run that returns early leaves
	 * the ids it had not reached at their earlier values.
	 */
	String userId = "",teamId = "",membershipId = "";
	String tenantName = "none";
	public MTMOprtnBase(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		tenantName = getValueForParam("Tenant_Name");
		// A null, blank or "none" tenant name is stored as "none"; anything else is trimmed.
		if(tenantName==null || tenantName.trim().length()<=0 || tenantName.trim().equalsIgnoreCase("none"))
		{
			tenantName = "none";
		}else {
			tenantName= tenantName.trim();
		}
		
	}
	public void computeNow(String accessToken, String proxyCreds) {
		
		Long l = null;
		Boolean b = null;
		synchronized (syncFlag) {
			long currentTime = System.currentTimeMillis();
			try {
			l = (Long)htLastTime.get(reportingName);
			b = (Boolean)htfirstTime.get(reportingName);
			}catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
			}
			
            long lastTime = 0;
			
			if(l != null)
				lastTime = l;
			if(b != null)
				firstTime = b;
			
			// diff is in milliseconds; with a measurePeriod of 300000, ids are refreshed once at
			// least 270000 ms have passed, so a run that starts slightly early still qualifies.
			long diff = currentTime - lastTime;
			// The first-time flag is cleared only after getTeamNMemIds returns, so if it throws,
			// the next call is treated as first again despite the stored time stamp.
			if(firstTime) {
				htLastTime.put(reportingName, new Long(currentTime));
				getTeamNMemIds( accessToken, proxyCreds) ;
				htfirstTime.put(reportingName, new Boolean(false));
			} else if ( diff >= 0.9 * measurePeriod) {
				htLastTime.put(reportingName, new Long(currentTime));
				getTeamNMemIds( accessToken, proxyCreds) ;
		    }
		}
	}
	
	public void getTeamNMemIds(String accToken,String proxyCreds) {
		boolean isWritToFile = true;
		// Paths use backslash separators, and mkdir creates only the reporting-name folder, not
		// any missing parent.
		String absolutePath = (EgInstallInfo.getInstallDir() + "\\agent\\MTM\\")+reportingName;
		File directory = new File (absolutePath);
		if(!directory.exists()) {
			directory.mkdir();
		}
		String fileName = absolutePath+"\\MTMTeamOperations.ini";
		File file = new File(fileName);		
		
		
		// A cache file for the same user skips all network work. A file for another user skips the
		// lookup branch as well, so control goes straight to creating a new team below.
		if(file.exists())
		{
			System.err.println("[MTMTeamOprtnTest] Entering if.... ");
			String resDataFromFile[] = readFrmFile(file);
			// The first line is stored as [user], so contains matches that bracketed form.
			if(resDataFromFile[0].contains(o365UsrName)) {
				userId = resDataFromFile[1];
				teamId = resDataFromFile[2];
				membershipId = resDataFromFile[3];
				isWritToFile = false;
			}
		}else {
			System.err.println("[MTMTeamOprtnTest] [get frm cmd]Entering else.... ");
			String jsonStr = "";
			String urlStr = "";
			String strCmd = "";
			
			urlStr = "https://graph.microsoft.com/v1.0/users/"+o365UsrName;
			
			strCmd = "curl -X GET \""+urlStr+"\" -H \"Authorization: Bearer "+accToken+"\""+proxyCreds+" --max-time 60";
			// Only the first line of the command output is parsed.
			jsonStr = EgUtilities.createInstance().getExecOutputLines(strCmd, encoding).get(0).toString();
			jsonStr = getJsonResStr(jsonStr);
			String userIdVal = new JSONArray(jsonStr).getJSONObject(0).getString("id");
			if(userIdVal != null && !userIdVal.equals("")) {
				System.err.println("[MTMTeamOprtnTest] [get frm cmd] UserId -->> "+userIdVal);
				String teamIdVal = "";
				// Pages through all groups via @odata.nextLink, gathering the id of every group
				// whose displayName equals the fixed team name.
				urlStr = "https://graph.microsoft.com/v1.0/groups?$select=id,displayName";
				do {
					strCmd = "curl -X GET \""+urlStr+"\" -H \"Authorization: Bearer "+accToken+"\""+proxyCreds+" --max-time 60";
					jsonStr = EgUtilities.createInstance().getExecOutputLines(strCmd, encoding).get(0).toString();
					jsonStr = getJsonResStr(jsonStr);
					JSONArray object = new JSONArray(jsonStr);
					JSONArray jsonArray = object.getJSONObject(0).getJSONArray("value");
					for (int i=0; i<jsonArray.length(); i++) {
						if(jsonArray.getJSONObject(i).getString("displayName").equals("eGTst Team")) {
							// Ids are joined with a leading "~" that is stripped later: ids A and
							// B give "~A~B", then "A~B", which splits into two and counts as
							// ambiguous.
							teamIdVal = teamIdVal + "~" + jsonArray.getJSONObject(i).getString("id").trim();
				        }
					}
					if(jsonStr.contains("@odata.nextLink")) {
						urlStr = object.getJSONObject(0).getString("@odata.nextLink").trim();
					}else {		
						break;
					}
				}while(true);
				
				if(!teamIdVal.equals("")) {
					teamIdVal = teamIdVal.substring(1, teamIdVal.length());
					// Reuse happens only for exactly one matching team with exactly one member;
					// zero or several of either leave isWritToFile true, and a new team is
					// created.
					if(teamIdVal.split("~").length == 1) {
						System.err.println("[MTMTeamOprtnTest] [get frm cmd] TeamID -->> "+teamIdVal);
						String membershipIdVal = "";
						urlStr = "https://graph.microsoft.com/v1.0/teams/"+teamIdVal+"/members";
						strCmd = "curl -X GET \""+urlStr+"\" -H \"Authorization: Bearer "+accToken+"\""+proxyCreds+" --max-time 60";
						jsonStr = EgUtilities.createInstance().getExecOutputLines(strCmd, encoding).get(0).toString();
						jsonStr = getJsonResStr(jsonStr);
						JSONArray object = new JSONArray(jsonStr);
						JSONArray jsonArray = object.getJSONObject(0).getJSONArray("value");
						for (int i=0; i<jsonArray.length(); i++) {
							membershipIdVal = membershipIdVal + "~" + jsonArray.getJSONObject(i).getString("id").trim();
						}
						if(!membershipIdVal.equals("")) {
							membershipIdVal = membershipIdVal.substring(1, membershipIdVal.length());
							if(membershipIdVal.split("~").length == 1) {
								System.err.println("[MTMTeamOprtnTest] [get frm cmd] MembershipId -->> "+membershipIdVal);
								userId = userIdVal;
								teamId = teamIdVal;
								membershipId = membershipIdVal;
								isWritToFile = false;
								if(file.exists()) {
									file.delete();
								} 
								// Record layout that readFrmFile reads back: bracketed user name,
								// then userId, teamId and membershipId in that order.
								String dataForFile[] = new String[4];
								dataForFile[0] = "["+o365UsrName+"]";
								dataForFile[1] = userId;
								dataForFile[2] = teamId;
								dataForFile[3] = membershipId;
								writeinFile(file, dataForFile);
							}
						}
					}
				}
			}
		}
		// Creation path, taken when no matching cache record or unique existing team was found: it
		// fetches the user id again, creates a team from the standard template, then adds the user
		// as owner.
		if(isWritToFile) {
			System.err.println("[MTMTeamOprtnTest] Entering isWritToFile.... ");
			String jsonStr = "";
			String urlStr = "";
			String strCmd = "";
			
			urlStr = "https://graph.microsoft.com/v1.0/users/"+o365UsrName;
			strCmd = "curl -X GET \""+urlStr+"\" -H \"Authorization: Bearer "+accToken+"\""+proxyCreds+" --max-time 60";
			jsonStr = EgUtilities.createInstance().getExecOutputLines(strCmd, encoding).get(0).toString();
			jsonStr = getJsonResStr(jsonStr);
			String userIdVal = new JSONArray(jsonStr).getJSONObject(0).getString("id");
			userId = userIdVal ;
			System.err.println("[MTMTeamOprtnTest] userId --> "+userId);
			String teamIdVal = "";
			// -i puts the response headers in the output, where the team id is read from; -L
			// follows redirects.
			strCmd = "curl -L -i -X POST \""+"https://graph.microsoft.com/v1.0/teams"+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer "+accToken+"\" -d \"{ \\\"template@odata.bind\\\": \\\"https://graph.microsoft.com/v1.0/teamsTemplates('standard')\\\", \\\"displayName\\\": \\\"eGTst Team\\\", \\\"description\\\": \\\"eGTst Teams Description\\\" }\""+proxyCreds+" --max-time 60";
			jsonStr = EgUtilities.createInstance().getExecOutputLines(strCmd, encoding).get(0).toString();
			System.err.println("[MTMTeamOprtnTest]creatTeamJsonStr -->> "+jsonStr);
			
			
			// A refusal is logged and the method returns before the member call and the file
			// write, so the next refresh attempts creation again.
			if(jsonStr.contains("Forbidden") || jsonStr.contains("Failed to get license information for the user")) {
				logToErrorFile("ERROR", entity,"MTMTeamOprtnTest - Please configure the licensed user in Team Members - "+jsonStr);
				return;
			}else {
				// 26 is the length of "Content-Location: /teams('", so the id is the text after it
				// up to "')"; a header ending /teams('abc') yields abc.
				teamIdVal = jsonStr.substring(jsonStr.indexOf("Content-Location: /teams('")+26);
				teamIdVal = teamIdVal.substring(0, teamIdVal.indexOf("')")).trim();
				teamId = teamIdVal;
				System.err.println("[MTMTeamOprtnTest] teamid -->> "+teamId);
				try {
					// When reached from computeNow, this sleep happens while the static lock is
					// held, so other instances wait too.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			String membershipIdValue = "";
			// JSON body adding the user as owner, with quotes escaped for the command line.
			String s = "\"{\\\"@odata.type\\\": \\\"#microsoft.graph.aadUserConversationMember\\\",\\\"roles\\\": [\\\"owner\\\"],\\\"user@odata.bind\\\": \\\"https://graph.microsoft.com/v1.0/users('"+userId+"')\\\"}\"";
			urlStr = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/members";
			strCmd = "curl -X POST \""+urlStr+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer "+accToken+"\" -d "+s+""+proxyCreds+" --max-time 60";
			jsonStr = EgUtilities.createInstance().getExecOutputLines(strCmd, encoding).get(0).toString();
			System.err.println("[MTMTeamOprtnTest] addMemJsonStr -->> "+jsonStr);	
			jsonStr = getJsonResStr(jsonStr);
			// The response's id becomes membershipId.
			membershipIdValue = new JSONArray(jsonStr).getJSONObject(0).getString("id").trim();
			membershipId = membershipIdValue;
			System.err.println("[MTMTeamOprtnTest] membershipId -->> "+membershipId);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The old file is deleted before the four-line record is written, replacing any record
			// for another user.
			if(file.exists()) {
				file.delete();
			} 
			String dataForFile[] = new String[4];
			dataForFile[0] = "["+o365UsrName+"]";
			dataForFile[1] = userId;
			dataForFile[2] = teamId;
			dataForFile[3] = membershipId;
			writeinFile(file, dataForFile);
		}
	}
	
	public void writeinFile(File file,String dataForFile[]) {
		// try-with-resources closes the writer even when a write fails; a failure is logged, not
		// thrown.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
			bw.write(dataForFile[0]); 
			bw.write(System.lineSeparator());
			bw.write("userId="+dataForFile[1]); 
			bw.write(System.lineSeparator());
			bw.write("teamId="+dataForFile[2]); 
			bw.write(System.lineSeparator());
			bw.write("membershipId="+dataForFile[3]); 
			bw.write(System.lineSeparator());
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,"MTMTeamOprtnTest - Exception occurred in writeinFile - "+ e);
		}
	}
	
	public String[] readFrmFile(File file) {
		String nameVal[] = new String[4];
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			
			// Reads lines in the order writeinFile writes them and strips the key prefixes; a read
			// error is logged and leaves the remaining slots null.
			nameVal[0] = br.readLine().trim();
			nameVal[1]  = br.readLine().replace("userId=", "").trim();
			nameVal[2]  = br.readLine().replace("teamId=", "").trim();
			nameVal[3]  = br.readLine().replace("membershipId=", "").trim();
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,"MTMTeamOprtnTest - Exception occurred in readFrmFile - "+ e);
		}
		// Returns null when the first line is empty.
		if(nameVal[0].length() > 0)
			return nameVal;
		else
			return null;
		
	}
	
	/**
	 * This method is used to remove unnecessary characters from jsonResStr
	 * 
	 * @param jsonResStr
	 * 
	 */
	
	public String getJsonResStr(String jsonResStr) {
		// Counts leading [ characters. With two or more, count-1 characters are cut from each end
		// so one bracket level remains: "[[{...}]]" has count 2 and becomes "[{...}]". With zero
		// or one leading bracket the input is returned unchanged.
		int count = 0;
		String tmp=jsonResStr; 
		while(tmp.startsWith("[")) {
			tmp = tmp.substring(1);
			count++;
		}
		if(count>1) {
			tmp=jsonResStr.substring(count-1);
			jsonResStr=tmp.substring(0,tmp.length()-(count-1));
		}
		return jsonResStr;
	}

}
