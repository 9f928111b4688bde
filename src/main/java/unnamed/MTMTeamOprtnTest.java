/*
 * Measures how long a fixed set of Microsoft Graph team operations take for one team and one
 * member, by running curl commands and timing each one. computeMeasures resolves the tenant domain
 * and Graph app credentials through the inherited util, gets a token with getAccessToken, then
 * sends five requests in a fixed order: get team, update team, update member, list members, get
 * member. Each request sits in its own try, so one failure does not stop the others. Each request
 * is bracketed by getCurrentTime stamps, which getTimeDifference parses back with the same pattern
 * and roundTo turns into seconds. Results go to addNewMeasure as five availability/time pairs,
 * with -5.0 marking an operation that did not succeed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;

/**
 * Takes the credential, proxy, id, encoding and logging members used below from MTMOprtnBase; none
 * are declared here.
 */
public class MTMTeamOprtnTest extends MTMOprtnBase{
	public MTMTeamOprtnTest(String argv[]) {
		super(argv);
		setMeasureCount(measureCount);
		
		// Emptied here so that the first computeMeasures call resolves the domain; after a
		// successful lookup the value stays in the field and later calls skip the lookup.
		O365_domain = "";
		
		// Launcher prefix that runs PowerShell under the configured domain account; it is used
		// only when the domain user, password and name are all set to something other than "none".
		runAs = EgInstallInfo.getInstallDir() + 
				"/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
	}
	
	@Override
	public void computeMeasures(Hashtable hashArg) {
		// The run stops only when both user name and password are "none"; if just one is "none",
		// the test carries on.
		if(o365UsrName.equals("none") && o365Password.equals("none"))
		{
			//checking ...if the credentials are not found
			logToErrorFile("INFO", entity, "User credentials are required for this test though it connects via modern authentication because this test simulates a user operation");
			return;
		}
		
		System.err.println("[MTMTeamOprtnTest] entering computeMeasures -->> "+reportingName + " -- " +userId + " -- " +teamId + " -- " +membershipId);
		String eGHome = EgInstallInfo.getInstallDir();
		String eGp = "none";	
		
		
		// Both host and port must be configured; a host without a port leaves eGp as "none" and
		// skips the proxy setup.
		if ((!prxyHost.equalsIgnoreCase("none")) && (!prxyPort.equalsIgnoreCase("none"))) 
		{
			eGp = "http://" + prxyHost + ":" + prxyPort;
			
			// the IE proxy settings are applied only once
			if(O365Util.isFrstRunIE == true)
			{
				String powerCmd = eGHome+"/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
				String cmd = "powershell.exe \"" + powerCmd;
				
				// Without a full set of domain credentials the script runs through plain
				// powershell.exe under the agent's own account.
				if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
					cmd = runAs + " \"-file " + powerCmd + "\"";
				}
				
				egUtil.getSyncExecOutputLinesForPSCommand(cmd);			
				// The flag is a static field of O365Util, so clearing it suppresses the script for
				// every later run in the same process, not just for this instance.
				O365Util.isFrstRunIE = false;
				
			}
		}
		
		// A null or empty domain triggers the lookup; an empty result aborts this run before any
		// Graph call.
		if(O365_domain == null || O365_domain.equals("")) {			
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, 
					 proxyUser, proxyPass, prxyHost, prxyPort, tenantName);			
						
			if(O365_domain.length() == 0) {				
				 logToErrorFile("ERROR", entity, "MTMTeamOprtnTest - Please check the o365 credentials");				
				 return;
			}
		} //---- end of initial domain...
		
		String grph_details = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam, 
										proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);		
		
		// A missing, blank or "none" reply aborts the run with no measures added.
		if (grph_details == null || grph_details.trim().length() <= 0 || grph_details.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "MTMTeamOprtnTest - MsGraph details not found for "+O365_domain);
			return ;
		} else {
			String tenant = "";
			String clientId = "";
			String clientSecret = ""; 
			
			tenant = O365_domain + ".onmicrosoft.com";
			// The details string holds the client id and secret separated by "~!~", in that order.
			clientId = grph_details.split("~!~")[0].trim();
			clientSecret = grph_details.split("~!~")[1].trim();
			
			System.err.println("[MTMTeamOprtnTest] -->> "+tenant+ " -- " +clientId);			
			
			if (tenant.equals("") || clientId.equals("") || clientSecret.equals("")) {
				logToErrorFile("ERROR", entity, "MTMTeamOprtnTest - tenant or clientId or clientSecret to empty");	
				return ;
			} else {
				try {
					// -5.0 is the sentinel for "not measured"; each value is replaced only when
					// its request's success check passes.
					Double createTimes = 	-5.0;
					Double updateTimes = 	 -5.0;
					Double lstMemTimes = 	 -5.0;
					Double updtMemTimes = 	-5.0;
					Double getMemTimes = 	-5.0;
					
					String proxy_arg = "";
					if((prxyHost != null && prxyPort != null) 
							&& (!prxyHost.equals("none") && !prxyPort.equals("none"))) {
						proxy_arg += "--proxy "+prxyHost+":"+prxyPort+" ";
					}
					if((proxyUser != null && proxyPass != null) 
							&& (!proxyUser.equals("none") && !proxyPass.equals("none"))) {
						proxy_arg += "--proxy-user "+proxyUser+":"+proxyPass+"";
					}
					
					// The trim plus one leading space lets the text be appended right after a
					// closing quote in every curl command; with no proxy at all it becomes a
					// single space.
					proxy_arg = " "+proxy_arg.trim();					
					
					// An empty token means the call failed; every Graph request below is then
					// skipped and all five pairs report 0 and -5.0.
					String access_Token = getAccessToken(tenant, clientId, clientSecret, proxy_arg);
					System.err.println("[MTMTeamOprtnTest] access_Token received -->> " +!access_Token.equals(""));
					
					try {
						if (!access_Token.equals("")) {			
							// computeNow is called only when one of the three ids is empty; the
							// requests below use whatever values the ids hold afterwards.
							if(userId.equals("") || teamId.equals("") || membershipId.equals("")) {
								System.err.println("[MTMTeamOprtnTest] entering computeNow().... ");
								computeNow(access_Token, proxy_arg);
							}
							
							System.err.println("[MTMTeamOprtnTest] userId -->> " +userId+" "+teamId);						
							
							try {								
								String cmd;
								String tmStart;
								String tmEnd;
								
								String URL = "https://graph.microsoft.com/v1.0/teams/"+teamId;
								
								cmd = "curl -X GET \""+URL+"\" -H \"Authorization: Bearer "+access_Token+"\""+proxy_arg+" --max-time 60";
								
								tmStart = getCurrentTime();		 
								ArrayList outputLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);	
								tmEnd = getCurrentTime();					 
								
								String error_message = outputLines.get(0).toString();
								
								// The raw first output line is checked before any JSON parsing, so
								// a license or permission refusal stops the whole run and adds no
								// measures.
								if(error_message.contains("Forbidden") || error_message.contains("Failed to get license information for the user")) {
									logToErrorFile("ERROR", entity, "MTMTeamOprtnTest - Please configure the licensed user in Team Members - "+error_message);
									return ;
								}								
								
								String getTeamJsonStr = getJsonResStr(error_message);
								System.err.println("[MTMTeamOprtnTest] getTeamJsonStr -->> " +getTeamJsonStr);								
								 JSONArray jsnGetTeamArr = new JSONArray(getTeamJsonStr);
								 
								 String rcvID = "";				
									
									if(jsnGetTeamArr.getJSONObject(0).has("id")) {
										rcvID = jsnGetTeamArr.getJSONObject(0).getString("id").trim();
									}
								
								// This timing counts only when the returned id matches the
								// configured team id; it is stored in createTimes, the first
								// measure pair.
								if(rcvID.equals(teamId)) {
									createTimes = getTimeDifference(tmStart, tmEnd);
									createTimes = roundTo((double)createTimes/1000.0, 2);
								}
							} catch(Exception e){
								logToErrorFile("ERROR", entity, "[MTMTeamOprtnTest] [Get Team] Exception Occured -- "+e);
							}
							
							try {								
								String cmd;
								String tmStart;
								String tmEnd;
								
								// Body enabling message editing; the escaped quotes survive the
								// shell so curl sends valid JSON.
								String reqStr = "\"{ \\\"messagingSettings\\\": { \\\"allowUserEditMessages\\\": \"true\" } }\"";
								
								String URL = "https://graph.microsoft.com/v1.0/teams/"+teamId;
								
								cmd = "curl -X PATCH \""+URL+"\" -H \"Content-Type: application/json\" "+ 
										"-H \"Authorization: Bearer "+access_Token+"\" "+
										"-d "+reqStr+""+proxy_arg+" --max-time 60";
								
								tmStart = getCurrentTime();		 
								ArrayList outputLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
								tmEnd = getCurrentTime();					
								
								String updatTeamOutStr = outputLines.get(0).toString().trim();
								System.err.println("[MTMTeamOprtnTest] updatTeamOutStr -->> " +updatTeamOutStr);
								
								// Success here means the first output line, trimmed, is exactly
								// "[]", i.e. an empty reply body as seen through
								// getExecOutputLines.
								if(updatTeamOutStr.equals("[]")) {
									updateTimes = getTimeDifference(tmStart, tmEnd);
									updateTimes = roundTo((double)updateTimes/1000.0, 2);
								} 
								
							} catch(Exception e){
								logToErrorFile("ERROR", entity, "[MTMTeamOprtnTest] [Update Team] Exception Occured -- "+e);
							}
							
							try {								
								String cmd;
								String tmStart;
								String tmEnd;
								
								// Body that sets the member's role to owner.
								String reqStr = "\"{\\\"@odata.type\\\":\\\"#microsoft.graph.aadUserConversationMember\\\",\\\"roles\\\": [\\\"owner\\\"]}\"";
								
								String URL = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/members/"+membershipId;
								
								cmd = "curl -X PATCH \""+URL+"\" -H \"Content-Type: application/json\" "+ 
										"-H \"Authorization: Bearer "+access_Token+"\" "+
										"-d "+reqStr+""+proxy_arg+" --max-time 60";
								
								tmStart = getCurrentTime();		 
								ArrayList outputLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);	
								tmEnd = getCurrentTime();					
								
								String updatMemJsonStr = getJsonResStr(outputLines.get(0).toString());
								System.err.println("[MTMTeamOprtnTest] updatMemJsonStr -->> " +updatMemJsonStr);
								
								JSONArray jsnUpdMemArr = new JSONArray(updatMemJsonStr);
								 
								 String rcvMemID = "";				
									
									if(jsnUpdMemArr.getJSONObject(0).has("id")) {
										rcvMemID = jsnUpdMemArr.getJSONObject(0).getString("id");
									}
								
								// Any non-empty id in the reply counts as success; it is not
								// compared with membershipId.
								if(rcvMemID != null && !rcvMemID.equals("")) {
									updtMemTimes = getTimeDifference(tmStart, tmEnd);
									updtMemTimes = roundTo((double)updtMemTimes/1000.0, 2);
								} 
								
							} catch(Exception e){
								logToErrorFile("ERROR", entity, "[MTMTeamOprtnTest] [Update member] Exception Occured -- "+e);
							}
							
							try {								
								String cmd;
								String tmStart;
								String tmEnd;
								
								String URL = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/members" ;
								
								cmd = "curl -X GET \""+URL+"\" -H \"Authorization: Bearer "+access_Token+"\""+proxy_arg+" --max-time 60";
								
								tmStart = getCurrentTime();		 
								ArrayList outputLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
								tmEnd = getCurrentTime();					
								
								String lstMemJsonStr = getJsonResStr(outputLines.get(0).toString());
								System.err.println("[MTMTeamOprtnTest] lstMemJsonStr -->> " +lstMemJsonStr);
								
								JSONArray jsnLstMemArr = new JSONArray(lstMemJsonStr);
								
								// getLong throws when "@odata.count" is missing, which lands in
								// the catch below and leaves lstMemTimes at -5.0.
								long countLstNum = jsnLstMemArr.getJSONObject(0).getLong("@odata.count");
								
								// A team whose member count comes back as zero is reported as not
								// available.
								if(countLstNum != 0) {
									lstMemTimes = getTimeDifference(tmStart, tmEnd);
									lstMemTimes = roundTo((double)lstMemTimes/1000.0, 2);
								} 
								
							} catch(Exception e){
								logToErrorFile("ERROR", entity, "[MTMTeamOprtnTest] [List Member] Exception Occured -- "+e);
							}
							
							try {								
								String cmd;
								String tmStart;
								String tmEnd;
								
								String URL = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/members/"+membershipId;
								
								cmd = "curl -X GET \""+URL+"\" -H \"Authorization: Bearer "+access_Token+"\"" + proxy_arg+" --max-time 60";
								
								tmStart = getCurrentTime();		 
								ArrayList outputLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);	
								tmEnd = getCurrentTime();					
								
								String getMemJsonStr = getJsonResStr(outputLines.get(0).toString());
								System.err.println("[MTMTeamOprtnTest] getMemJsonStr -->> " +getMemJsonStr);
								
								JSONArray jsnGetMemArr = new JSONArray(getMemJsonStr);
								 
								 String recMemID = "";				
									
									if(jsnGetMemArr.getJSONObject(0).has("id")) {
										recMemID = jsnGetMemArr.getJSONObject(0).getString("id");
									}
								
								// As with the update call, any non-empty returned id counts as
								// success.
								if(recMemID != null && !recMemID.equals("")) {
									getMemTimes = getTimeDifference(tmStart, tmEnd);
									getMemTimes = roundTo((double)getMemTimes/1000.0, 2);
								} 
								
							} catch(Exception e){
								logToErrorFile("ERROR", entity, "[MTMTeamOprtnTest] [Get Member] Exception Occured -- "+e);
							}
						}				
						
					}catch (Exception e) {					
						logToErrorFile("ERROR", entity, "[MTMTeamOprtnTest] [if part - Access token] Exception Occured -- "+e);
					}
					
					// Pairs are added in the order get team, update team, get member, list
					// members, update member, which differs from the order the requests run in;
					// each pair is a 1/0 flag followed by the time in seconds.
					ArrayList measureArray = new ArrayList();
					
					// For example, a get-team call timed at 1234 ms becomes 1.23 and yields 1,
					// 1.23; a failed one yields 0, -5.0.
					if (createTimes != -5.0) {
						measureArray.add(Double.valueOf("1"));
					} else {
						measureArray.add(Double.valueOf("0"));
					}
					measureArray.add(Double.valueOf(createTimes));
					
					if (updateTimes != -5.0) {
						measureArray.add(Double.valueOf("1"));
					} else {
						measureArray.add(Double.valueOf("0"));
					}
					measureArray.add(Double.valueOf(updateTimes));
					
					if (getMemTimes != -5.0) {
						measureArray.add(Double.valueOf("1"));
					} else {
						measureArray.add(Double.valueOf("0"));
					}
					measureArray.add(Double.valueOf(getMemTimes));
					
					if (lstMemTimes != -5.0) {
						measureArray.add(Double.valueOf("1"));
					} else {
						measureArray.add(Double.valueOf("0"));
					}
					measureArray.add(Double.valueOf(lstMemTimes));
					
					if (updtMemTimes != -5.0) {
						measureArray.add(Double.valueOf("1"));
					} else {
						measureArray.add(Double.valueOf("0"));
					}
					measureArray.add(Double.valueOf(updtMemTimes));
					
					System.err.println("[MTMTeamOprtnTest] measureArray -->> " +measureArray);
					
					addNewMeasure(measureArray);
				} catch (Exception e) {				
					e.printStackTrace();
					logToErrorFile("ERROR", entity, "Error Occured in MTMTeamOprtnTest -- "+e);
				}
			}
		}
	}
	
	public String getAccessToken(String tenant, String clientId, String clientSecret, String proxy_arg) {
		String access_Token = "";
		
		String URL = "https://login.microsoftonline.com/"+tenant+"/oauth2/v2.0/token";
		// Two delegated Graph permissions, separated by a space as the token endpoint expects.
		String scope = "https://graph.microsoft.com/Team.Create https://graph.microsoft.com/TeamMember.ReadWrite.All";
		
		try {
			EgUtilities  egUtil = EgUtilities.createInstance();
			// Password grant: the user's own credentials plus the app's client id and secret are
			// sent in one form-encoded POST, so the token acts for that user.
			String assTokenCmd = "curl --request POST \""+URL+"\" --header \"Content-Type: " +
			"application/x-www-form-urlencoded\" --data-urlencode \"grant_type=" +
			"password\" --data-urlencode \"username="+o365UsrName+"\" --data-urlencode \"password=" +
			""+o365Password+"\" --data-urlencode \"scope="+scope+"\" --data-urlencode \"client_id=" +
			""+clientId+"\"  --data-urlencode \"client_secret="+clientSecret+"\"" +
			""+proxy_arg+" --max-time 60";
			
			// same command with the secrets masked, only for logging
			String assTokenCmd_forLog = "curl --request POST \""+URL+"\" --header \"Content-Type: " +
					"application/x-www-form-urlencoded\" --data-urlencode \"grant_type=" +
					"password\" --data-urlencode \"username="+o365UsrName+"\" --data-urlencode \"password=" +
					"password\" --data-urlencode \"scope="+scope+"\" --data-urlencode \"client_id=" +
					""+clientId+"\"  --data-urlencode \"client_secret=client_secret\" --max-time 60";
			
			System.err.println("[MTMTeamOprtnTest] authToken_Cmd1 -->> " +assTokenCmd_forLog);
			
			ArrayList assTokenCmd_output = egUtil.getExecOutputLines(assTokenCmd, encoding);
			System.err.println("[MTMTeamOprtnTest] tokenOutput lines -->> " +assTokenCmd_output.size());
			
			// Only the first output line is parsed; any exception, including a reply without
			// "access_token", is logged and leaves the result empty.
			String getTokenJsonStr = getJsonResStr(assTokenCmd_output.get(0).toString());			
			JSONArray jsnGetTokenArr = new JSONArray(getTokenJsonStr);
				
				access_Token = jsnGetTokenArr.getJSONObject(0).getString("access_token");							
						
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in MTMTeamOprtnTest -- getting access token -- "+e);
		}
		// Returns the token text, or "" on any failure; computeMeasures treats "" as the signal to
		// skip all requests.
		return access_Token;
	}
	
	// drops surplus enclosing brackets so that only one outer JSON array remains
	@Override
	public String getJsonResStr(String jsonResStr) {		
		
		// Counts the leading "[" characters, e.g. "[[[{...}]]]" gives count 3, while "{...}" or ""
		// gives 0.
		int count = 0;
		boolean exceptionFound = false;
		String leadStr = jsonResStr;
		
		do{
			if (leadStr.startsWith("[")) {
				leadStr = new String(leadStr.substring(1));
				count ++;
			}
			else {
				exceptionFound = true;
			} 
		}while(!exceptionFound);
		
		// With count 3 the first two characters and then the last two are cut, leaving "[{...}]";
		// the tail cut removes count-1 characters without checking that they are brackets.
		if (count > 1) {
			String tmpOutput = jsonResStr;
			jsonResStr = tmpOutput.substring(count - 1);
			
			int len = jsonResStr.length();
			tmpOutput = jsonResStr;
			
			jsonResStr = tmpOutput.substring(0, (len-(count - 1)));
		}
		
		return jsonResStr;
	}
	
	/**
	 * Both stamps must come from getCurrentTime, since they are parsed with the same pattern; a
	 * stamp ending :03:100 and one ending :04:350 in the same minute give 1250.
	 */
	public double getTimeDifference(String tmStart, String tmEnd) {		
		SimpleDateFormat format = null;
		Date tmStartTime, tmEndTime;	
		
		long tmDiff = -5;
		
		try {			
			tmStartTime = null;
			tmEndTime = null;
			
			// Uses a 12-hour clock with an AM/PM marker and millisecond field, matching
			// getCurrentTime exactly.
			format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
			
			tmStartTime = format.parse(tmStart);
			tmEndTime = format.parse(tmEnd);
			
			tmDiff = tmEndTime.getTime() - tmStartTime.getTime();		
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// On a parse failure the stack trace is printed and -5 (milliseconds) is returned rather
		// than an exception.
		return tmDiff;
	}
	
	/**
	 * Produces the wall-clock stamp that getTimeDifference parses; millisecond precision is the
	 * finest the timings can resolve.
	 */
	public String getCurrentTime() {
		Calendar calndAcsTokTime = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");		
		String tmStart = dateFormat.format(calndAcsTokTime.getTime());		
		
		return tmStart;
	}
	
	/**
	 * Rounds half up by scaling: 1.234 with 2 places becomes 123.4, rounds to 123 and returns
	 * 1.23.
	 */
	public double roundTo(double val, int decPts) { 	
		if (decPts < 0) throw new IllegalArgumentException();
	    // A negative place count is rejected above because the long cast of a fractional power
	    // would be 0 and the division would fail.
	    long factor = (long) Math.pow(10, decPts);
	    val = val * factor;	    
	    long tmp = Math.round(val);
	    return (double) tmp / factor;
	}
}
