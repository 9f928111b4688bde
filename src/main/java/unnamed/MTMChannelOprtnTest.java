/*
 * Times a series of Microsoft Teams channel operations against Microsoft Graph by running curl
 * commands, and reports for each operation a 1/0 availability flag followed by its duration in
 * seconds. computeMeasures resolves the tenant domain and the client id and secret, gets a
 * password-grant access token through getAccessToken, then makes sure a team, a private channel
 * and a membership exist. Their ids come from the instance fields, from a per-test ini file, from
 * a Graph lookup, or from creating them, and are written back to the ini file for later runs. Each
 * curl output is normalised by getJsonResStr before parsing, and each timing is built from
 * getCurrentTime stamps converted by getTimeDifference and roundTo.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MTMChannelOprtnTest extends GenericTest {
	
    /**
     * Shared helper that supplies the tenant's initial domain and the Graph client details; its
     * static isFrstRunIE flag also controls the one-time proxy script run in computeMeasures.
     */
    O365Util util = O365Util.getInstance();
    /**
     * Runs the PowerShell proxy update command; the curl calls use fresh EgUtilities instances
     * instead.
     */
    EgUtilities egUtil = EgUtilities.createInstance();
	
		
	/**
	 * Tenant's initial domain. The constructor leaves it empty and the first computeMeasures call
	 * that resolves it stores it, so later calls on the same instance skip the lookup.
	 */
	String O365_domain = "";
    String o365UsrName = "";
	String o365Password = "";
	
	/**
	 * Domain credentials used only to build the runAs prefix; the literal value "none" marks a
	 * value as not configured, and the runAs form is used only when none of the three is "none".
	 */
	String domainUsr="";
	String domainPass="";
	String domainNam="";
	/**
	 * Proxy settings read from the test parameters; "none" disables a value. Host and port feed
	 * both the IE proxy script and the curl --proxy option, and user and password feed curl
	 * --proxy-user.
	 */
	String prxyHost ="";
	String prxyPort ="";
	String proxyUser = "";
	String proxyPass = "";
    /**
     * Command prefix, built once in the constructor, that runs powershell under the domain
     * account; callers append the powershell arguments to it.
     */
    String runAs="";
    /**
     * Character set passed to getExecOutputLines when it decodes each command's output.
     */
    String encoding = "ISO-8859-1";
	
	/**
	 * Graph ids of the user, the test team, its private channel and the user's channel membership.
	 * They persist across computeMeasures calls on this instance; while all four are set the setup
	 * block is skipped, and if any one is empty the ini file is consulted or the resources are
	 * looked up or created again.
	 */
	String userId = "";  
	String teamId = "";
	String chnlId = "";  
	String membershipId = ""; 
	


	/**
	 * Reads the credentials and proxy settings from the test parameters and assembles the runAs
	 * prefix. No network or file work happens here; all of it is deferred to computeMeasures.
	 */
	public MTMChannelOprtnTest(String[] argsList) {

        super(argsList);
		setMeasureCount(measureCount);
		O365_domain = "";
        o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		
		domainUsr= getValueForParam("Domain_User_Name");
		domainPass= getValueForParam("Domain_Password");
		domainNam= getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
        // The domain password is passed through EgCrypt.oldencrypt before it goes on the command
        // line, and the trailing "powershell" is the program the helper launches, so callers only
        // add its arguments.
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
    }

    /**
     * Runs one measurement cycle in a fixed order: credential check, one-time proxy setup, domain
     * and Graph client lookup, token request, resource setup, nine timed Graph operations, then
     * one call to addNewMeasure. Missing credentials, an unresolved domain, missing client
     * details, or a Forbidden or licence error from team creation or Get Channel return early
     * without reporting any measures. A failure inside a single timed operation only leaves that
     * operation at -5.
     */
    @Override
    public void computeMeasures(Hashtable parameterTable) {
        
		// Both user name and password must be "none" for this early exit; a single "none" value
		// lets the run continue and fail later at the token request.
		if(o365UsrName.equals("none") && o365Password.equals("none")){
			logToErrorFile("INFO",entity,"User credentials are required for this test though it connects via modern authentication because this test simulates a user operation");
			return;
		}
        System.err.println("[MTMChannelOprtnTest] entering computeMeasures -->> "+ reportingName +" -- "+ userId +" -- "+ teamId +" -- "+ chnlId +" -- "+ membershipId );
		String cmdArgs = "none";		
		String proxyServer ="";
        String updtPwrshell = "";

        // The IE proxy script runs only when both host and port are configured, and only once per
        // process, because isFrstRunIE is static and is cleared right after the first run.
        if(!(prxyHost.equalsIgnoreCase("none")) && !(prxyPort.equalsIgnoreCase("none"))){
            proxyServer = "http://"+prxyHost+":"+prxyPort;
            if(O365Util.isFrstRunIE){
				String updtIEfilePath = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1";
                // The default form calls powershell.exe directly with the script path and
                // host:port as one argument; the runAs form below replaces it when all three
                // domain values are present, passing the script through -file.
                updtPwrshell  = "powershell.exe \""+ updtIEfilePath +" "+prxyHost+":"+prxyPort;
                if(!(domainUsr.equalsIgnoreCase("none")) && !(domainPass.equalsIgnoreCase("none")) && !(domainNam.equalsIgnoreCase("none"))){
                    updtPwrshell  = runAs +" \"-file "+ updtIEfilePath +" "+prxyHost+":"+prxyPort+"\"";
                }
                egUtil.getSyncExecOutputLinesForPSCommand(updtPwrshell);
                O365Util.isFrstRunIE = false;
            }

        }

		// The domain is resolved once per instance. An empty result is treated as bad O365
		// credentials and ends the cycle before any token request.
		if(O365_domain == null || O365_domain.equals("")){
			O365_domain =  util.getInitialDomain(o365UsrName,o365Password,domainUsr,domainPass,domainNam,proxyUser,proxyPass,prxyHost,prxyPort,cmdArgs);
			if(O365_domain.length() == 0){
				logToErrorFile("ERROR",entity,"MTMChannelOprtnTest - Please check the o365 credentials");
				return;
			}
		}
		// The returned string is expected to hold the client id and client secret joined by "~!~";
		// null, blank or "none" means no Graph app details are configured for this domain.
		String tenantClientId = util.getGraphDetails(o365UsrName,o365Password,domainUsr,domainPass,domainNam,proxyUser,proxyPass,prxyHost,prxyPort,O365_domain);

		if(tenantClientId == null || tenantClientId.trim().length() <= 0 || tenantClientId.trim().equalsIgnoreCase("none")){
			logToErrorFile("ERROR",entity,"MTMChannelOprtnTest - MsGraph details not found for "+O365_domain);
			return;
		}
        // The tenant is the initial domain plus the onmicrosoft.com suffix, for example domain
        // "abc" gives "abc.onmicrosoft.com", which becomes part of the token endpoint path.
        String tenat = O365_domain+".onmicrosoft.com";
        // Part 0 of the "~!~" split is the client id and part 1 is the secret; both are trimmed,
        // so surrounding spaces in the stored value are ignored.
        String clientId = tenantClientId.split("~!~")[0].trim();
        String clientSecret = tenantClientId.split("~!~")[1].trim();
		
		System.err.println("[MTMChannelOprtnTest] -->> "+ tenat +" -- "+ clientId );
        if(tenat.equals("") || clientId.equals("") || clientSecret.equals("")){
			logToErrorFile("ERROR",entity,"MTMChannelOprtnTest - tenant or clientId or clientSecret to empty");
			return;
        }
        // -5 is the "not measured" sentinel for every duration. Each step overwrites its value
        // only when the response passes that step's own success check, and the report below
        // compares against -5 to set each availability flag.
        try{
            // measure array declaration
            double getChnl_s = -5, updatChnl_s = -5, getMem_s = -5, lstMem_s = -5, updatMem_s = -5;
            double sndMsg_s = -5, getMsg_s = -5, listMsg_s = -5, rplyMsg_s =-5;
            // Despite its name, this flag is cleared only by the Get Member step, either on a
            // backend failure message or on an exception; when false, both Get Member slots in the
            // report become -5.
            boolean  createTeamSuccess = true;

            // Builds the extra curl options from the proxy settings. For host px, port 8080, user
            // u and password p, apiproxy becomes " --proxy px:8080 --proxy-user u:p"; with nothing
            // configured it stays a single space, so every command still has a separator before
            // --max-time.
            String proxy = "";

            if(prxyHost != null && prxyPort != null && !prxyHost.equals("none") && !prxyPort.equals("none")){
                proxy += "--proxy "+prxyHost+":"+prxyPort+" ";
            }

            if(proxyUser != null && proxyPass != null && !proxyUser.equals("none") && !proxyPass.equals("none")){
                proxy += "--proxy-user "+proxyUser+":"+proxyPass+"";
            }
            String apiproxy = " ";
            if(proxy.trim() != null && proxy.trim().length() > 0){
                apiproxy = " "+proxy.trim();
            }

            // An empty token means the request failed; the whole operation block is then skipped
            // and every availability flag is reported as 0.
            String access_Token = getAccessToken(tenat,clientId,clientSecret,apiproxy);
            System.err.println("[MTMChannelOprtnTest] access_Token -->> "+ (access_Token.equals("") ? "" : "****"));
        
            try{

                if(!access_Token.equals("")){

                    // Setup runs only when at least one of the four cached ids is empty, which is
                    // the case on the first cycle of an instance.
                    if(userId.equals("") || teamId.equals("") || chnlId.equals("") || membershipId.equals("")){

                        boolean isWritToFile = true;
                        // The ini file sits in a per-test folder named after reportingName under
                        // the agent install directory; mkdir creates only that last folder, so the
                        // parent agent\MTM folder must already exist.
                        String filePath = EgInstallInfo.getInstallDir()+"\\agent\\MTM\\"+reportingName;
                        File estDir = new File(filePath);
                        if(!estDir.exists()){
                            estDir.mkdir();     
                        }
                        String chnlSampFilePath = filePath +"\\MTMChnlOperations.ini";
                        File chnlSmplFile = new File(chnlSampFilePath);
                        // A stored file is used only if its first line contains the O365 user
                        // name, as a substring match against the bracketed name. For another user,
                        // isWritToFile stays true and the creation path below builds new resources
                        // and overwrites the file.
                        if(chnlSmplFile.exists()){
                            System.err.println("[MTMChannelOprtnTest] Entering if.... ");
                            String[] chnlDetails = readFrmChnlFile(chnlSmplFile);
                            if(chnlDetails[0].contains(o365UsrName)){
                                userId = chnlDetails[1];
                                teamId = chnlDetails[2];
                                chnlId = chnlDetails[3];
                                membershipId = chnlDetails[4];
                                isWritToFile = false;
                            }
                        } else {
                            // With no ini file, this branch tries to reuse resources from an
                            // earlier setup by looking them up in Graph; if any lookup fails to
                            // match, isWritToFile stays true and the creation path runs.
                            System.err.println("[MTMChannelOprtnTest] [get frm cmd] entering else...");          
                            String userId_resStr ="";
                            // get UserId
                            String getUserIdApi = "https://graph.microsoft.com/v1.0/users/"+o365UsrName;
                            String getUsrIdcmd = "curl -X GET \""+getUserIdApi+"\" -H \"Authorization: Bearer "+access_Token+"\""+apiproxy+" --max-time 60";
                            userId_resStr =  getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getUsrIdcmd, encoding).get(0).toString());

                            JSONArray usrIdJsnObj= new JSONArray(userId_resStr);
                            String uId = usrIdJsnObj.getJSONObject(0).getString("id");

                            if(uId != null && !uId.equals("")){
                                System.err.println("[MTMChannelOprtnTest] [get frm cmd] UserId -->> "+ uId);
                                // get TeamId

                                String teamId_ResStr ="";
                                String TeamId =  "";
                                // $select limits each group to id and displayName, which is all
                                // the name match below needs.
                                String groupsApi = "https://graph.microsoft.com/v1.0/groups?$select=id,displayName" ;
                                // Pages through all groups by following @odata.nextLink until a
                                // page has none. Each group whose display name equals the team
                                // name used at creation adds "~" plus its id to TeamId, so matches
                                // across all pages accumulate in one string.
                                do{
                                    String getGroupscmd = "curl -X GET \""+groupsApi+"\" -H \"Authorization: Bearer "+access_Token+"\""+apiproxy+" --max-time 60";
                                    teamId_ResStr =  getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getGroupscmd, encoding).get(0).toString());

                                    JSONArray groupsObj= new JSONArray(teamId_ResStr);
                                    JSONArray groupsArray= groupsObj.getJSONObject(0).getJSONArray("value");
                                    for(int ui=0;ui<groupsArray.length();ui++){
                                        if(groupsArray.getJSONObject(ui).getString("displayName").equals("eGTst Team - For Channel")){
                                            TeamId += "~"+groupsArray.getJSONObject(ui).getString("id").trim();
                                        }

                                    }
                                    if(teamId_ResStr.contains("@odata.nextLink")){
                                        groupsApi = groupsObj.getJSONObject(0).getString("@odata.nextLink").trim();
                                        continue;
                                    } else
                                        break;

                                } while(true);

                                // Exactly one match is required. For example "~id1~id2" becomes
                                // "id1~id2", whose split has length 2, so the lookup stops and a
                                // fresh team is created instead of guessing which one to use.
                                if(!TeamId.equals("")){
                                    String foundTeamId = TeamId.substring(1,TeamId.length());
                                    if(foundTeamId.split("~").length == 1){
                                        System.err.println("[MTMChannelOprtnTest] [get frm cmd] TeamId -->> "+ foundTeamId);
                                        // get ChannelId
                                        String channelApiPvt = "https://graph.microsoft.com/v1.0/teams/"+foundTeamId+"/channels";

                                        String channelId_ResStr =""; 
                                        String ChannelId =  "";
                                        String getChannelcmd = "curl -X GET \""+channelApiPvt+"\" -H \"Authorization: Bearer "+access_Token+"\""+apiproxy+" --max-time 60";
                                        channelId_ResStr =  getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getChannelcmd, encoding).get(0).toString());

                                        JSONArray channelObj = new JSONArray(channelId_ResStr);
                                        JSONArray channelsArray = channelObj.getJSONObject(0).getJSONArray("value");

                                        for(int ci=0;ci<channelsArray.length();ci++){
                                            if(channelsArray.getJSONObject(ci).getString("displayName").equals("eGTest Private Channel")){
                                                ChannelId += "~"+channelsArray.getJSONObject(ci).getString("id").trim();
                                            }

                                        }
                                        if(!ChannelId.equals("")){
                                            String foundChnlId = ChannelId.substring(1,ChannelId.length());
                                            if(foundChnlId.split("~").length == 1){

                                                System.err.println("[MTMChannelOprtnTest] [get frm cmd] channelId -->> "+ foundChnlId);
                                                // get membershipId
                                                String membrhsp_ResStr =""; String membrhspId =  "";
                                                // The id of the first member in the channel's member
                                                // list is taken as the membership id, so the lookup
                                                // relies on the member list not being empty.
                                                String membrId_usngchnl = "https://graph.microsoft.com/v1.0/teams/"+foundTeamId+"/channels/"+foundChnlId+"/members";

                                                String getMemcmd = "curl -X GET \""+membrId_usngchnl+"\" -H \"Authorization: Bearer "+access_Token+"\""+apiproxy+" --max-time 60";
                                                membrhsp_ResStr =  getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getMemcmd, encoding).get(0).toString());

                                                JSONArray membrId_usngchnl_jsnObj= new JSONArray(membrhsp_ResStr);
                                                JSONArray membrIdArray = membrId_usngchnl_jsnObj.getJSONObject(0).getJSONArray("value");
                                                JSONObject membrIdObj = membrIdArray.getJSONObject(0);

                                                membrhspId =  membrIdObj.getString("id").trim();
                                                if(!membrhspId.equals("")){
                                                    System.err.println("[MTMChannelOprtnTest] [get frm cmd] membershipId -->> "+  membrhspId);
                                                    // All four ids are set together only after every
                                                    // lookup succeeded, then persisted so the next
                                                    // cycle, or a new instance, can reuse them from the
                                                    // file.
                                                    userId = uId;
                                                    teamId = foundTeamId;
                                                    chnlId = foundChnlId;
                                                    membershipId = membrhspId;
                                                    isWritToFile = false;
                                                    if(chnlSmplFile.exists()){
                                                        chnlSmplFile.delete();
                                                    }
                                                    // write to file
                                                    String usrnme = "["+o365UsrName+"]";
                                                    String[] arr3 = {usrnme,userId,teamId,chnlId,membershipId};
                                                    writeinChnlFile(chnlSmplFile,arr3);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Creation path: makes a new team, a private channel with the user as
                        // owner, and an explicit owner membership, then stores the ids. It runs
                        // when the file belongs to another user or when discovery did not match.
                        if(isWritToFile){
                            System.err.println("[MTMChannelOprtnTest] Entering isWritToFile.... ");
                            //get userId
                            String userId_resStr = "";
                            String getUserIdApi = "https://graph.microsoft.com/v1.0/users/"+o365UsrName;

                            String getUsrIdcmd = "curl -X GET \""+getUserIdApi+"\" -H \"Authorization: Bearer "+access_Token+"\""+apiproxy+" --max-time 60";
                            userId_resStr =  getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getUsrIdcmd, encoding).get(0).toString());

                            JSONArray array = new JSONArray(userId_resStr);
                            userId = array.getJSONObject(0).getString("id");
                            System.err.println("[MTMChannelOprtnTest] userId --> "+ userId);

                            // create team
                            String creatTeamJsonStr  ="",createTeamPostBody = "";
                            // -i includes the response headers in the output so the new team's id
                            // can be read from Content-Location, and -L follows any redirect.
                            String createTeam_curl = "curl -L -i -X POST \"https://graph.microsoft.com/v1.0/teams\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer ";
                            String createTeam_curl1 = " -d ";
                            createTeamPostBody = "\""+"{ \\\"template@odata.bind\\\": \\\"https://graph.microsoft.com/v1.0/teamsTemplates(\'standard\')\\\", \\\"displayName\\\": \\\"eGTst Team - For Channel\\\", \\\"description\\\": \\\"eGTst Teams Description\\\" }"+"\"";
                            String createTeamCreatePost = createTeam_curl+access_Token+"\""+createTeam_curl1+createTeamPostBody+""+ apiproxy + " --max-time 60";

                            String cretTeam_stTime = getCurrentTime();
                            ArrayList<String> jsonSttCode = EgUtilities.createInstance().getExecOutputLines(createTeamCreatePost, encoding);
                            String cretTeam_endTime = getCurrentTime();
                            creatTeamJsonStr = jsonSttCode.get(0).toString();
							// A Forbidden or licence error means the configured user cannot create
							// teams; the cycle ends here and no measures are reported.
							if(creatTeamJsonStr.contains("Forbidden") || creatTeamJsonStr.contains("Failed to get license information for the user")){
								logToErrorFile("ERROR",entity,"MTMChannelOprtnTest - Please configure the licensed user in Team Members - "+creatTeamJsonStr);
								return;
							}
                            System.err.println("[MTMChannelOprtnTest]creatTeamJsonStr -->> "+ creatTeamJsonStr);
                            
                            // 26 is the length of the "Content-Location: /teams('" prefix, so the
                            // substring starts at the id; the next line cuts at "')". For
                            // "Content-Location: /teams('t1')" the result is "t1".
                            teamId = creatTeamJsonStr.substring(creatTeamJsonStr.indexOf("Content-Location: /teams('")+26);
                            teamId = teamId.substring(0,teamId.indexOf("')")).trim();
                            System.err.println("[MTMChannelOprtnTest] teamid -->> "+ teamId);
							
							// Waits five seconds after team creation before sending the channel
							// request that targets this team.
							Thread.sleep(5000);

                            // CREATE CHANNEL + ADD MEMBER
                            String creatChnlJsonStr  ="", createChnlPostBody = "";
                            String createChnl_curl1 = " -d ";
                            // The request body is a quoted JSON string with escaped inner quotes
                            // for the shell. It creates a private channel whose initial members
                            // list names the user as owner.
                            createChnlPostBody = "\""+"{ \\\"@odata.type\\\": \\\"#Microsoft.Graph.channel\\\",\\\"membershipType\\\": \\\"private\\\",\\\"displayName\\\": \\\"eGTest Private Channel\\\",\\\"description\\\": \\\"eGTest First private channel\\\",\\\"members\\\":[{\\\"@odata.type\\\":\\\"#microsoft.graph.aadUserConversationMember\\\",\\\"user@odata.bind\\\":\\\"https://graph.microsoft.com/v1.0/users(\'"+userId+"\')\\\",\\\"roles\\\":[\\\"owner\\\"]}] }"+"\"";
                            String creatChnl_crtPostUrl = "https://graph.microsoft.com/v1.0/teams/"+this.teamId+"/channels";
                            String mLac_curl = "curl -X POST \""+creatChnl_crtPostUrl+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer "+access_Token+"\"";
                            String createChnl_curl = mLac_curl+createChnl_curl1+createChnlPostBody+""+apiproxy+" --max-time 60";
                            
                            creatChnlJsonStr = getJsonResStr(EgUtilities.createInstance().getExecOutputLines(createChnl_curl, encoding).get(0).toString());
                            System.err.println("[MTMChannelOprtnTest] creatChnlJsonStr -->> "+ creatChnlJsonStr);

                            //get ChannelId
                            JSONArray creatChnlJsnObj_array = new JSONArray(creatChnlJsonStr);
                            JSONObject creatchnlObj = creatChnlJsnObj_array.getJSONObject(0);
                            chnlId = creatchnlObj.getString("id");
                            System.err.println("[MTMChannelOprtnTest] chnlId -->> "+ chnlId);

                            // ADD MEMBER
                            String memberId_resStr = "";
                            // Adds the user to the channel as Owner; the id in this response
                            // becomes membershipId, which the update-role and get-member steps
                            // address.
                            String addMmbrPostBody = "\""+"{ \\\"@odata.type\\\": \\\"#microsoft.graph.aadUserConversationMember\\\",\\\"roles\\\": [\\\"Owner\\\"],\\\"user@odata.bind\\\": \\\"https://graph.microsoft.com/v1.0/users(\'"+userId+"\')\\\" }"+"\"";
                            String addMmbr_crtPostUrl = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/members";  
                            String addMmbr_curl = "curl -X POST \""+addMmbr_crtPostUrl+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer ";
                            String addMmbr_curl1 = " -d ";
                            String crtMmbrPost = addMmbr_curl+access_Token+"\""+addMmbr_curl1+addMmbrPostBody+""+ apiproxy + " --max-time 60";
                            
                            memberId_resStr =  EgUtilities.createInstance().getExecOutputLines(crtMmbrPost, encoding).get(0).toString();
                            System.err.println("[MTMChannelOprtnTest] addMemCJsonStr -->> "+ memberId_resStr);
                            memberId_resStr =  getJsonResStr(memberId_resStr).trim();
                            // get membershipId
                            JSONArray memberId_array = new JSONArray(memberId_resStr);
                            JSONObject memberId_usngchnlObj = memberId_array.getJSONObject(0);
                            membershipId = memberId_usngchnlObj.getString("id");
                            System.err.println("[MTMChannelOprtnTest] membershipId -->> "+ membershipId);

                            // Any previous file is removed, then the five lines of ids are written
                            // under the bracketed user name.
                            if(chnlSmplFile.exists()){
                                chnlSmplFile.delete();
                            }
                            // write to file
                            String usrnme1 = "["+o365UsrName+"]";
                            String[] arr4 = {usrnme1,userId,teamId,chnlId,membershipId};
                            writeinChnlFile(chnlSmplFile,arr4);

                        } 
                    } 
                    // GET CHANNEL
                    String getChnlJsonStr1 = "";
                    try{
                        String getChnl_curl = "curl -X GET \"https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"\" -H \"Authorization: Bearer ";
                        String getChnl_crtPost = getChnl_curl+access_Token+"\""+ apiproxy + " --max-time 60";
                        String getChnl_stTime = getCurrentTime();
                        getChnlJsonStr1 =  EgUtilities.createInstance().getExecOutputLines(getChnl_crtPost, encoding).get(0).toString();
                        String getChnl_endTime = getCurrentTime();
						// Same Forbidden or licence check as team creation. It returns before any
						// measure is added, so the cycle reports nothing even if setup succeeded.
						if(getChnlJsonStr1.contains("Forbidden") || getChnlJsonStr1.contains("Failed to get license information for the user")){
							logToErrorFile("ERROR",entity,"MTMChannelOprtnTest - Please configure the licensed user in Team Members - "+getChnlJsonStr1);
							return;
						}
                        System.err.println("[MTMChannelOprtnTest] getChnlJsonStr -->> "+ getChnlJsonStr1);
                        
                        getChnlJsonStr1 =  getJsonResStr(getChnlJsonStr1).trim();
                        // get ChannelId
                        JSONArray updateMmbr_jsnObj = new JSONArray(getChnlJsonStr1);
                        JSONObject updateMmbr_Obj = updateMmbr_jsnObj.getJSONObject(0);
                        String getChnlId = updateMmbr_Obj.getString("id");
                        if(getChnlId.equals(chnlId))
                            getChnl_s = roundTo(getTimeDifference(getChnl_stTime,getChnl_endTime)/1000.0,2);

                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [Get Channel]Exception Occured -- "+  e);
                    }

                    // UPDATE CHANNEL
                    String updatChnlJsonStr ="";
                    try{
                        
                        // Update Channel: PATCH of the channel description. The step counts as a
                        // success only when the normalised response is exactly "[]", the form an
                        // empty response body takes here.
                        String updatChnlPost = "\"{ \\\"description\\\": \\\"eGTest Channel Description\\\" }\""; // Modify Channel 							
                        String updatChnl_crtPost = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId;
                        
                        String updatChnl_curl = "curl -X PATCH \""+updatChnl_crtPost+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer ";
                        
                        String updatChnl_curl1 = " -d ";
                        String updatChnl = updatChnl_curl+access_Token+"\""+updatChnl_curl1+updatChnlPost+""+ apiproxy + " --max-time 60";

                        String updatChnl_stTime = getCurrentTime();
                        updatChnlJsonStr =  EgUtilities.createInstance().getExecOutputLines(updatChnl, encoding).get(0).toString();
                        String updatChnl_endTime = getCurrentTime();
                        System.err.println("[MTMChannelOprtnTest] updatChnlJsonStr -->> "+ updatChnlJsonStr);
                        
                        updatChnlJsonStr =  getJsonResStr(updatChnlJsonStr).trim();

                        if(updatChnlJsonStr.equals("[]"))
                            updatChnl_s = roundTo(getTimeDifference(updatChnl_stTime,updatChnl_endTime)/1000.0,2);

                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [Update Channel]Exception Occured -- "+  e);
                    }
                    
                    // LIST MEMBER
                    String lstMemJsonStr ="", lstMemshpId = "";
                    try{
                        int lstMem_rslt = 0;
                        String lsMem_crtPost = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/members"; 
                        String lsMem_curl = "curl -X GET \""+lsMem_crtPost+"\" -H \"Authorization: Bearer ";
                        String cURL_listMem = lsMem_curl+access_Token+"\""+ apiproxy + " --max-time 60";
                        String lstMem_stTime = getCurrentTime();                        
                        lstMemJsonStr =  EgUtilities.createInstance().getExecOutputLines(cURL_listMem, encoding).get(0).toString();
                        String lstMem_endTime = getCurrentTime();

                        lstMemJsonStr =  getJsonResStr(lstMemJsonStr);
                        System.err.println("[MTMChannelOprtnTest] lstMemJsonStr -->> "+ lstMemJsonStr);
                        //get count and memberId
                        JSONArray lstMem_jsnObj = new JSONArray(lstMemJsonStr);
                        JSONObject lstMem_Obj = lstMem_jsnObj.getJSONObject(0);
                        long umbrcounts = lstMem_Obj.getLong("@odata.count");
                        JSONArray lstMem_array = lstMem_Obj.getJSONArray("value");
                        JSONObject lstMem_Id = lstMem_array.getJSONObject(0);
                        lstMemshpId = lstMem_Id.getString("id").trim();
                        System.err.println("[MTMChannelOprtnTest] lstMemshpId -->> "+ lstMemshpId);

                        // Success requires a nonzero @odata.count; a missing count or empty value
                        // array throws instead and leaves lstMem_s at -5.
                        if(umbrcounts != 0)
                            lstMem_s = roundTo(getTimeDifference(lstMem_stTime,lstMem_endTime)/1000.0,2);
                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [List Member]Exception Occured -- "+  e);
                    }
         
                    // UPDATE MEMBER ROLE
                    String updatMmbrJsonStr ="";
                    try{
                        // Sets the member's role to Owner. A response saying the channel must keep
                        // an owner still counts as a responded request, as does one that contains
                        // the membership id.
                        String updatMmbr_crtPost = "\"{\\\"@odata.type\\\":\\\"#microsoft.graph.aadUserConversationMember\\\",\\\"roles\\\": [\\\"Owner\\\"]}"+"\"";
                        String updatMmbr_crtPost23 = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/members/"+membershipId;
                        String updatMmbr_curl = "curl -X PATCH \""+updatMmbr_crtPost23+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer ";
                        String updatMmbr_curl1 = " -d ";
                        String updatMmbr = updatMmbr_curl+access_Token+"\""+updatMmbr_curl1+updatMmbr_crtPost+""+ apiproxy + " --max-time 60";

                        String updatMmbr_stTime = getCurrentTime();
                        updatMmbrJsonStr =  EgUtilities.createInstance().getExecOutputLines(updatMmbr, encoding).get(0).toString();
                        String updatMmbr_endTime = getCurrentTime();

                        System.err.println("[MTMChannelOprtnTest] updatMemCJsonStr -->> "+ updatMmbrJsonStr);

                        if(updatMmbrJsonStr.contains("Channel must have at least one owner") || updatMmbrJsonStr.contains(membershipId))
                            updatMem_s = roundTo(getTimeDifference(updatMmbr_stTime,updatMmbr_endTime)/1000.0,2);

                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [Update Member Role]Exception Occured -- "+  e);
                    }
                    // GET MEMBER
                    String getMmbrJsonStr = "" ;
                    try{
                        
                        String getMmbr_crtPost = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/members/"+membershipId;  
                        
                        String getMmbr_curl = "curl -X GET \""+getMmbr_crtPost+"\" -H \"Authorization: Bearer ";  
                        
                        String getMmbr = getMmbr_curl+access_Token+"\""+ apiproxy + " --max-time 60";

                        String getMmbr_stTime = getCurrentTime();
                        getMmbrJsonStr =  EgUtilities.createInstance().getExecOutputLines(getMmbr, encoding).get(0).toString();
                        String getMmbr_endTime = getCurrentTime();
                        getMmbrJsonStr =  getJsonResStr(getMmbrJsonStr);
                        System.err.println("[MTMChannelOprtnTest] getMemCJsonStr -->> "+ getMmbrJsonStr);

                        String getMmbrId = "";
                        // backend failure: member measures are reported as unavailable
                        if(getMmbrJsonStr.contains("Failed to execute backend request")){
                            createTeamSuccess = false;
                        } else {
                            JSONArray getMmbr_jsnObj = new JSONArray(getMmbrJsonStr);
                            JSONObject getMmbr_Obj = getMmbr_jsnObj.getJSONObject(0);
                            getMmbrId = getMmbr_Obj.getString("id");
                        }
                        // The returned id must equal either the stored membershipId or the first
                        // id from List Member for the step to count.
                        if(!getMmbrId.equals(""))
                            if(getMmbrId.equals(membershipId) || getMmbrId.equals(lstMemshpId))
                                getMem_s = roundTo(getTimeDifference(getMmbr_stTime,getMmbr_endTime)/1000.0,2);
                    }catch (Exception e){
                        createTeamSuccess = false;
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [Get Member]Exception Occured -- "+  e);
                    }
                    
                    // SEND MESSAGE
                    String msgId = "", sndMgsJsonStr  = "" ;
                    try{
                        String sndMgsPostBody = "\""+"{ \\\"body\\\": {\\\"content\\\": \\\"eGTest Msg for Channel\\\"} }"+"\"";
                        String sndMg_crtPost = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/messages";
                        
                        String sndMg_curl = "curl -X POST \""+sndMg_crtPost+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer ";
                        
                        String sndMg_curl1 = " -d ";
                        
                        String sndMg = sndMg_curl+access_Token+"\""+sndMg_curl1+sndMgsPostBody+""+ apiproxy + " --max-time 60";

                        String sndMg_stTime = getCurrentTime();
                        sndMgsJsonStr =  EgUtilities.createInstance().getExecOutputLines(sndMg, encoding).get(0).toString();
                        String sndMg_endTime = getCurrentTime();
                        sndMgsJsonStr =  getJsonResStr(sndMgsJsonStr);
                        System.err.println("[MTMChannelOprtnTest] sndMsgJsonStr -->> "+ sndMgsJsonStr);
                        
                        JSONArray sndMg_array = new JSONArray(sndMgsJsonStr);
                        JSONObject sndMg_Obj = sndMg_array.getJSONObject(0);
                        msgId = sndMg_Obj.getString("id");
                        if(msgId != null && !msgId.equals(""))
                            sndMsg_s = roundTo(getTimeDifference(sndMg_stTime,sndMg_endTime)/1000.0,2);

                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [Send message]Exception Occured -- "+  e);
                    }

                    // R_Msg Channel
                    String rId="", rMgsJsonStr  ="";                    
                    try{
                        String rMsg_post1 = "\""+"{ \\\"body\\\": {\\\"content\\\": \\\"eGTest Reply Msg\\\"} }"+"\"";
                        String rMsg_crtPost = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/messages/"+msgId+"/replies";
                        
                        String rMsg_curl = "curl -X POST \""+rMsg_crtPost+"\" -H \"Content-Type: application/json\" -H \"Authorization: Bearer ";
                        
                        String rMsg_curl1 = " -d ";
                        
                        String rMsg = rMsg_curl+access_Token+"\""+rMsg_curl1+rMsg_post1+""+ apiproxy + " --max-time 60";

                        String rMsg_stTime = getCurrentTime();
                        rMgsJsonStr =  EgUtilities.createInstance().getExecOutputLines(rMsg, encoding).get(0).toString();
                        String rMsg_endTime = getCurrentTime();
                        rMgsJsonStr =  getJsonResStr(rMgsJsonStr);
                        System.err.println("[MTMChannelOprtnTest] rMsgJsonStr -->> "+ rMgsJsonStr);

                        //get msgid
                        JSONArray rMsg_array = new JSONArray(rMgsJsonStr);
                        JSONObject rMsg_Obj = rMsg_array.getJSONObject(0);
                        rId = rMsg_Obj.getString("id");
                        if(rId != null && !rId.equals(""))
                            rplyMsg_s = roundTo(getTimeDifference(rMsg_stTime,rMsg_endTime)/1000.0,2);

                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [Reply to Msg]Exception Occured -- "+  e);
                    }
                    // L_Msg replies
                    String lMgsJsonStr  ="";                    
                    try{
                        // List Replies: counts as a success only when the reply count is nonzero,
                        // so at least the reply posted above must be visible.
                        int lMsgR_rslt = 0;
                        String lMsg_crtPost = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/messages/"+msgId+"/replies";
                        
                        String lMsg_curl = "curl -X GET \""+lMsg_crtPost+"\" -H \"Authorization: Bearer ";
                        
                        String lMsg = lMsg_curl+access_Token+"\""+ apiproxy + " --max-time 60";

                        String lMsg_stTime = getCurrentTime();
                        lMgsJsonStr =  EgUtilities.createInstance().getExecOutputLines(lMsg, encoding).get(0).toString();
                        String lMsg_endTime = getCurrentTime();
                        lMgsJsonStr =  getJsonResStr(lMgsJsonStr);
                        System.err.println("[MTMChannelOprtnTest] lstMsgRJsonStr -->> "+ lMgsJsonStr);

                        //List replies 
                        JSONArray lMsgR_array = new JSONArray(lMgsJsonStr);
                        JSONObject lMsgR_Obj = lMsgR_array.getJSONObject(0);
                        long lMrcount = lMsgR_Obj.getLong("@odata.count");
                        if(lMrcount != 0)
                            listMsg_s = roundTo(getTimeDifference(lMsg_stTime,lMsg_endTime)/1000.0,2);
                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [List Msg replies]Exception Occured -- "+  e);
                    }
                    // GET_Msg Channel
                    String getMsgJsonStr  = "";                    
                    try{
                        String getMsg_crtPost = "https://graph.microsoft.com/v1.0/teams/"+teamId+"/channels/"+chnlId+"/messages/"+msgId+"/replies/"+rId;
                        
                        String getMsg_curl = "curl -X GET \""+getMsg_crtPost+"\" -H \"Authorization: Bearer ";
                        
                        String getMsg = getMsg_curl+access_Token+"\""+ apiproxy + " --max-time 60";

                        String getMsg_stTime = getCurrentTime();
                        getMsgJsonStr =  EgUtilities.createInstance().getExecOutputLines(getMsg, encoding).get(0).toString();
                        String getMsg_endTime = getCurrentTime();
                        getMsgJsonStr =  getJsonResStr(getMsgJsonStr);
                        System.err.println("[MTMChannelOprtnTest] getMsgRJsonStr -->> "+ getMsgJsonStr);

                        JSONArray getMsg_jsnObj = new JSONArray(getMsgJsonStr);
                        JSONObject getMsg_Obj = getMsg_jsnObj.getJSONObject(0);
                        String gettMsgId = getMsg_Obj.getString("id");
                        if(gettMsgId.equals(rId)){
                            getMsg_s = roundTo(getTimeDifference(getMsg_stTime,getMsg_endTime)/1000.0,2);
                        }
                    }catch (Exception e){
                        logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [Get Msg reply]Exception Occured -- "+  e);
                    }
                    
                }

            }catch(Exception e){
                logToErrorFile("ERROR",entity,"[MTMChannelOprtnTest] [if part - Access token] Exception Occured -- "+ e);
            }

            // The report holds 18 values, a flag and a duration for each of nine operations, in
            // this order: get channel, update channel, get member, list member, update member,
            // send, reply, get reply, list replies. A duration of 0.84 gives 1.0, 0.84; an
            // unmeasured one gives 0.0, -5.0.
            ArrayList<Object> measureArry = new ArrayList<Object>();
            if(getChnl_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            }
            measureArry.add(Double.valueOf(getChnl_s));         			
            if(updatChnl_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            }
            measureArry.add(Double.valueOf(updatChnl_s));			
            // When Get Member hit a backend failure or an exception, both of its slots are -5, so
            // that operation is shown as unavailable data rather than as a failure flag of 0.
            if(!createTeamSuccess){
                measureArry.add(Double.valueOf("-5"));
                measureArry.add(Double.valueOf("-5"));

            } else {
                if(getMem_s != -5){
                    measureArry.add(Double.valueOf("1"));
                } else {
                    measureArry.add(Double.valueOf("0"));
                }
                measureArry.add(Double.valueOf(getMem_s));
            }
			if(lstMem_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            } 
            measureArry.add(Double.valueOf(lstMem_s));

            if(updatMem_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            }
            measureArry.add(Double.valueOf(updatMem_s));	

            if(sndMsg_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            }
            measureArry.add(Double.valueOf(sndMsg_s));	

            if(rplyMsg_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            }
            measureArry.add(Double.valueOf(rplyMsg_s));	

			if(getMsg_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            }
            measureArry.add(Double.valueOf(getMsg_s));

            // List Replies is reported last although it runs before Get Reply, so the report order
            // differs from the execution order.
            if(listMsg_s != -5){
                measureArry.add(Double.valueOf("1"));
            } else {
                measureArry.add(Double.valueOf("0"));
            }
            measureArry.add(Double.valueOf(listMsg_s));

            System.err.println("[MTMChannelOprtnTest] measureArray -->> "+ measureArry);
            // Hands the whole ordered list to the base class in one call; its position-based
            // layout must match the order the measures are registered in.
            addNewMeasure(measureArry);

        }
        catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR",entity,"Error Occured in MTMChannelOprtnTest -- "+  e);
        }
    }

    /**
     * Requests a token with the resource-owner password grant: the O365 user name and password,
     * the client id and secret, and the Graph Channel.Create scope are form-encoded in one curl
     * POST to the tenant's v2 token endpoint. The access_token field of the parsed response is
     * returned. Any failure, including a response without that field, is logged and yields an
     * empty string, which computeMeasures treats as "skip all operations".
     */
    public String getAccessToken(String tenantID,String clientId,String clientSecret,String apiproxy){
        String access_token = "";
        String oauth2TokenEndpoint = "https://login.microsoftonline.com/"+ tenantID +"/oauth2/v2.0/token";
        String scope = "https://graph.microsoft.com/Channel.Create";

        try{
            String getAccssToken_curl = "curl --request POST \""+oauth2TokenEndpoint+"\" --header \"Content-Type: application/x-www-form-urlencoded\" --data-urlencode \"grant_type=password\" --data-urlencode \"username="+o365UsrName+"\" --data-urlencode \"password="+o365Password+"\" --data-urlencode \"scope="+scope+"\"";
            String getAccssToken_curl1 = " --data-urlencode \"client_id="+clientId+"\"";
            String getAccssToken_curl2 = "  --data-urlencode \"client_secret="+clientSecret+"\"";
            String getAccssToken = getAccssToken_curl+getAccssToken_curl1+getAccssToken_curl2+""+ apiproxy + " --max-time 60";

            String setAccssTokenJsonStr = getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getAccssToken, encoding).get(0).toString());

            JSONArray array = new JSONArray(setAccssTokenJsonStr);
            JSONObject object = array.getJSONObject(0);
            access_token = object.getString("access_token");
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("ERROR",entity,"Error Occured in MTMChannelOprtnTest -- getting access token -- "+  e);
        }
        return access_token;
    }

    /**
     * Writes the five-line layout that readFrmChnlFile expects: the bracketed user name, then
     * userId=, teamId=, chnlId= and membershipId= lines, each ending with the platform line
     * separator. writeData must hold at least five elements in that order. Write errors are
     * logged, not thrown.
     */
    public void writeinChnlFile(File chnlSmplFile, String[] writeData){
        try(BufferedWriter writer = new BufferedWriter(new FileWriter(chnlSmplFile))) {
            writer.write(writeData[0]);
            writer.write(System.lineSeparator());
            writer.write("userId="+writeData[1]);
            writer.write(System.lineSeparator());
            writer.write("teamId="+writeData[2]);
            writer.write(System.lineSeparator());
            writer.write("chnlId="+writeData[3]);
            writer.write(System.lineSeparator());
            writer.write("membershipId="+writeData[4]);
            writer.write(System.lineSeparator());
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("ERROR",entity,"MTMChannelOprtnTest - Exception occurred in writeinFile - "+e);
        }
    }

    /**
     * Reads the five lines back and strips each key prefix, giving the same element order as the
     * writeinChnlFile input. A read error is logged and leaves later elements null. An empty first
     * line returns null instead of the array.
     */
    public String[] readFrmChnlFile(File chnlSmplFile){

        String[] readData  = new String[5];

        try (BufferedReader reder = new BufferedReader(new FileReader(chnlSmplFile))) {
            readData[0] = reder.readLine().trim();
            readData[1] = reder.readLine().replace("userId=","").trim();
            readData[2] = reder.readLine().replace("teamId=","").trim();
            readData[3] = reder.readLine().replace("chnlId=","").trim();
            readData[4] = reder.readLine().replace("membershipId=","").trim();
            
        } catch (Exception e) {            
            e.printStackTrace();
            logToErrorFile("ERROR",entity,"MTMChannelOprtnTest - Exception occurred in readFrmFile - "+e);
        }
        if(readData[0].length() > 0){
            return readData ;
        } else
            return null;
    }

    /**
     * Removes extra outer brackets so the text parses as a JSON array whose first element is the
     * object. It counts leading "[" characters; with more than one, it drops all but one from the
     * front and the same number of characters from the end. For "[[{..}]]" the count is 2, one
     * character is dropped at each end, and the result is "[{..}]". With one or no leading bracket
     * the input is returned unchanged.
     */
    public String getJsonResStr(String response){
        String  temRespStr = response;
        int extraparCount = 0;
        
        while(temRespStr.startsWith("[")){
            temRespStr = temRespStr.substring(1);
            extraparCount++;
        }
        if(extraparCount > 1){
            temRespStr = response.substring(extraparCount - 1);
            response = temRespStr.substring(0,temRespStr.length() - (extraparCount - 1));

        }
        
        return response;
    }

    /**
     * Parses both stamps with the same pattern getCurrentTime writes and returns the difference in
     * milliseconds, even though the fallback variable is named in seconds; callers divide by
     * 1000.0. For example, 10:00:00:120 AM to 10:00:01:470 AM gives 1350. If either stamp fails to
     * parse, -5 is returned.
     */
    public double getTimeDifference(String startTime, String endTime){

        long diffSeconds = -5;
        Date stt_Date = null;
        Date stp_Date = null;

        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");

            stt_Date = simpleDateFormat.parse(startTime);
            stp_Date = simpleDateFormat.parse(endTime);
            long diff  = stp_Date.getTime() - stt_Date.getTime();
            return diff ;
        } catch(Exception e){
            e.printStackTrace();
        }
        return diffSeconds;
    }

    /**
     * Formats the current time to the millisecond with a 12-hour clock and an AM/PM marker; the
     * pattern must stay identical to the one in getTimeDifference or parsing fails.
     */
    public String getCurrentTime() {
        // get the current date and time
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");

        String millsStrtTime = dateFormat.format(calendar.getTime());

        return millsStrtTime;
    }


    /**
     * Scales by 10 to the power decimalPlace, rounds with Math.round, which rounds halves up, and
     * scales back. For 1.23456 with 2 places: 123.456 rounds to 123, giving 1.23. A negative place
     * count throws IllegalArgumentException.
     */
    public double roundTo(double value,int decimalPlace) {

        if (decimalPlace < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, decimalPlace);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

}
