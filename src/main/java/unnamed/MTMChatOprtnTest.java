/*
 * Times a fixed sequence of Graph group-chat operations and reports an availability flag and a
 * response time for each one; every operation is sent as a curl command line. The constructor
 * reads the test parameters. computeMeasures then checks them, runs a proxy-settings PowerShell
 * script once per process, resolves the tenant domain and Graph app credentials, and gets a token
 * by password grant. Before timing anything it needs a user-id array, a chat id and a membership
 * id. It keeps these in fields across runs and in a per-reportingName ini file, and gets them by
 * finding an existing chat by topic or by creating one. The helpers strip extra brackets from
 * command output, take millisecond timestamps and round seconds.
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;

public class MTMChatOprtnTest extends GenericTest {

    /**
     * Shared O365Util instance, used to resolve the tenant domain and to fetch the Graph client id
     * and secret.
     */
    O365Util util = O365Util.getInstance();

    EgUtilities egUtil = EgUtilities.createInstance();

    /**
     * Parameter values read in the constructor; a value of "none" means the setting was not given.
     * encoding is passed to every command execution to decode its output.
     */
    String O365_domain = "", o365UsrName = "", o365Password = "", domainUsr = "", domainPass = "", domainNam = "",
            prxyHost = "", prxyPort = "", proxyUser = "", proxyPass = "", teamUsers = "", runAs = "", encoding = "ISO-8859-1";

    /**
     * Graph ids in a fixed order: the signed-in user first, then the first and second team
     * members. null means they have not been resolved yet on this instance.
     */
    String[] userIdArr = null;

    /**
     * Id of the group chat under test and the membership id of the third user in it. Once all
     * three of these state fields are filled, later runs on the same instance skip discovery and
     * creation.
     */
    String chatId = "", membershipId = "";

    public MTMChatOprtnTest(String[] inputs) {
        super(inputs);
        setMeasureCount(measureCount);

        // Left empty so that the first computeMeasures call looks up the domain; after that the
        // value stays cached on this instance.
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
        teamUsers = getValueForParam("Team_Members");

        // Command prefix that runs PowerShell as the domain user. The password passes through
        // EgCrypt.oldencrypt before it goes on the command line. The proxy step appends a "-file
        // <script>" argument to it.
        runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass)
                + " " + domainNam + " powershell";

    }

    @Override
    public void computeMeasures(Hashtable prevHt) {

        // At least two comma-separated team members are required, because the code later reads
        // teamMems[0] and teamMems[1] directly. For example, "a@x,b@x" splits into 2 entries and
        // passes, while a single address splits into 1 and the run stops without adding measures.
        if (teamUsers.split(",").length < 2) {
            logToErrorFile("ERROR", entity, "MTMChatOprtnTest - Two Members required for chat opearations test");
            return;
        }

        // The run stops only when both the user name and the password are "none"; if just one of
        // them is "none", it continues.
        if (o365UsrName.equals("none") && o365Password.equals("none")) {
            logToErrorFile("INFO", entity, "User credentials are required for this test though it connects via modern authentication because this test simulates a user operation");
            return;
        }

        System.err.println("[MTMChatOprtnTest] entering computeMeasures -->> " + reportingName + " -- " + Arrays.toString(userIdArr) + " -- " + chatId + " -- " + membershipId);

        String initialDomain = "none";

        // The proxy is applied only when neither the host nor the port is "none" (compared without
        // case).
        if (!(prxyHost.equalsIgnoreCase("none") || prxyPort.equalsIgnoreCase("none"))) {
            String pHP = "http://" + prxyHost + ":" + prxyPort;

            // isFrstRunIE is a static flag on O365Util, so the proxy script runs at most once per
            // process across all instances, until something sets the flag again.
            if (O365Util.isFrstRunIE) {
                String psPath = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
                String pscommand = "powershell.exe \"" + psPath;

                // The script runs under the runAs wrapper only when all three domain credentials
                // are given; otherwise plain powershell.exe runs it as the current account.
                if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
                        && !domainNam.equalsIgnoreCase("none")) {
                    pscommand = runAs + " \"-file " + psPath + "\"";
                }
                egUtil.getSyncExecOutputLinesForPSCommand(pscommand);
                O365Util.isFrstRunIE = false;
            }

        }

        // Domain resolution happens only while the cached value is empty. An empty result means
        // the credentials could not be used, so the run ends without measures.
        if (O365_domain == null || O365_domain.equals("")) {
            O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, initialDomain);

            if (O365_domain.length() == 0) {
                logToErrorFile("ERROR", entity, "MTMChatOprtnTest - Please check the o365 credentials");
                return;
            }
        }

        // The result is expected as "clientId~!~clientSecret"; the next lines split it on that
        // separator and take parts 0 and 1.
        String graphDetails = util.getGraphDetails(o365UsrName, o365Password,
                domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);

        if (graphDetails == null || graphDetails.trim().length() <= 0 || graphDetails.trim().equalsIgnoreCase("none")) {
            logToErrorFile("ERROR", entity, "MTMChatOprtnTest - MsGraph details not found for " + O365_domain);
            return;
        }

        // Builds the tenant name from the domain; for example, a domain "example" gives
        // "example.onmicrosoft.com", which getAccessToken puts into the token URL path.
        String tenantNam = O365_domain + ".onmicrosoft.com";
        String clientId = graphDetails.split("~!~")[0].trim();
        String clientSecret = graphDetails.split("~!~")[1].trim();

        System.err.println("[MTMChatOprtnTest] -->>" + tenantNam + " -- " + clientId);
        if (tenantNam.equals("") || clientId.equals("") || clientSecret.equals("")) {
            logToErrorFile("ERROR", entity, "MTMChatOprtnTest - tenant or clientId or clientSecret to empty");
            return;
        }

        try {
            // -5 marks an operation that has not succeeded. A step overwrites its value only after
            // that step's own check on the response passes, and the report step below turns -5
            // into availability 0.
            double grpChatTime = -5, grpChatUTime = -5, grpChatMembrsListTime = -5, grpChatMemTime = -5,
                    grpChatSendMsgTime = -5, grpChatListMsgTime = -5, grpChatGetMsgTime = -5;

            long grpChatMemCnt;

            String startTime, stopTime;

            String prxyStng = "";
            StringBuilder curlOptn = new StringBuilder();

            // Builds the proxy flags shared by every curl call. For example, host "px", port
            // "8080", user "u" and pass "p" give " --proxy px:8080 --proxy-user u:p". With no
            // proxy set, the option string is a single space.
            if (prxyHost != null && prxyPort != null && !prxyHost.equals("none") && !prxyPort.equals("none")) {
                prxyStng = prxyStng + "--proxy " + prxyHost + ":" + prxyPort + " ";
            }

            if (proxyUser != null && proxyPass != null && !proxyUser.equals("none") && !proxyPass.equals("none")) {
                prxyStng = prxyStng + "--proxy-user " + proxyUser + ":" + proxyPass + "";
            }

            curlOptn.append(" " + prxyStng.trim());

            // getAccessToken returns "" on any failure. In that case every operation below is
            // skipped and all seven measures are reported as unavailable with value -5.
            String access_Token = getAccessToken(tenantNam, clientId, clientSecret, curlOptn.toString());

            // Only a mask is printed, so the token itself does not reach stderr.
            System.err.println("[MTMChatOprtnTest] access_Token -->> " + (access_Token.equals("") ? "" : "****"));

            try {
                if (!access_Token.equals("")){
                    
                    // Discovery runs when any one of the three state fields is missing. Later runs
                    // on the same instance reuse the values and go straight to the timed steps.
                    if (userIdArr == null || chatId.equals("") || membershipId.equals(""))
                    {
                        int isWritToFile = 1;
                        
                        // One cache directory per reportingName under the install directory. mkdir
                        // creates only the last level, so the MTM parent must already exist.
                        String dirPath = EgInstallInfo.getInstallDir() + "\\agent\\MTM\\" + reportingName;
                        File directory = new File(dirPath);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }

                        String filepath = dirPath + "\\MTMChatOperations.ini";
                        File file = new File(filepath);

                        // A cache file is used only if its header mentions both the signed-in user
                        // and the exact teamUsers string. With any other header, isWritToFile
                        // stays 1 and a new chat is created below. The chat search in the else
                        // branch runs only when no file exists.
                        if (file.exists()) {
                            System.err.println("[MTMChatOprtnTest] Entering if.... ");
                            String[] values = readFrmChatFile(file);
                            String header = values[0];
                            if (header.contains(o365UsrName) && header.contains(teamUsers)) {
                                // Restores the ids in the same order that line two of the file
                                // stores them, joined by "~!~".
                                userIdArr = values[1].toString().split("~!~");
                                chatId = values[2];
                                membershipId = values[3];
                                isWritToFile = 0;
                            }

                        } else {
                            // No cache file exists, so the code tries to reuse an existing chat
                            // that carries the test topic before it falls back to creating one.
                            System.err.println("[MTMChatOprtnTest] [get frm cmd] entering else....");
                            String usrIdJsonStr = "", listChatsStr = "", chatIdJsonStr = "", listMemJsonStr = "";
                            
                            String[] teamMems = teamUsers.split(",");
                            // The three users whose ids are needed, in the fixed order used by
                            // userIdArr: the signed-in user, then the first two team members.
                            String[] mm365UsrName = new String[3];
                            mm365UsrName[0] = o365UsrName;
                            mm365UsrName[1] = teamMems[0];
                            mm365UsrName[2] = teamMems[1];
                            
                            StringBuilder getUIdSB;
                            String getUserCmd,getUserJsonStr;

                            int i = 0;
                            for (String usr : mm365UsrName) {
                                String getUrl = "https://graph.microsoft.com/v1.0/users/" + usr;

                                getUIdSB = new StringBuilder();
                                getUIdSB.append("curl -X GET \"" + getUrl + "\"");
                                getUIdSB.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                                getUIdSB.append("" + curlOptn + "");
                                getUIdSB.append(" --max-time 60");

                                getUserCmd = getUIdSB.toString();

                                // Only the first output line of curl is parsed, so the whole JSON
                                // response is expected on one line. getJsonResStr normalises it to
                                // a single outer array for JSONArray.
                                getUserJsonStr = getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getUserCmd, encoding).get(0).toString());

                                JSONArray jsnTrry = new JSONArray(getUserJsonStr);
                                String userId = jsnTrry.getJSONObject(0).getString("id");

                                // i works as a first-element flag: the first id is taken as is,
                                // and each later id is appended after "~!~". For three users this
                                // gives "id0~!~id1~!~id2".
                                if (i == 0) {
                                    usrIdJsonStr = userId;
                                    i++;
                                } else {
                                    usrIdJsonStr = usrIdJsonStr + "~!~" + userId;
                                }
                            }
                            
                            if (!usrIdJsonStr.equals("")) {
                                userIdArr = usrIdJsonStr.split("~!~");
                                
                                System.err.println("[MTMChatOprtnTest] [get frm cmd] UserIds -->> " + usrIdJsonStr);

                                if (userIdArr != null && userIdArr.length > 0) {

                                    StringBuilder listChatSb = new StringBuilder();
                                    String listChatCmd, getChatUrl;

                                    String chatLst = "";
                                    getChatUrl = "https://graph.microsoft.com/v1.0/chats";

                                    // Pages through all chats visible to the token, following
                                    // @odata.nextLink until a page has no such link.
                                    while (true) {
                                        listChatSb = new StringBuilder();
                                        listChatSb.append("curl -X GET \"" + getChatUrl + "\"");

                                        listChatSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                                        listChatSb.append("" + curlOptn + "");
                                        listChatSb.append(" --max-time 60");

                                        listChatCmd = listChatSb.toString();

                                        listChatsStr = getJsonResStr(EgUtilities.createInstance().getExecOutputLines(listChatCmd, encoding).get(0).toString());

                                        JSONArray jrry = new JSONArray(listChatsStr);

                                        JSONArray jV = jrry.getJSONObject(0).getJSONArray("value");

                                        // Collects the ids of chats whose topic is "eGTst Grp
                                        // Chat", which is the topic the update step sets. Chats
                                        // that have no topic string throw in getString and are
                                        // skipped by the empty catch. Each match is prefixed with
                                        // "~", so two matches give "~c1~c2".
                                        for (int j = 0; j < jV.length(); j++) {
                                            try {
                                                if (jV.getJSONObject(j).getString("topic").equals("eGTst Grp Chat")) {
                                                    chatLst = chatLst + "~" + jV.getJSONObject(j).getString("id").trim();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                        if (listChatsStr.contains("@odata.nextLink")) {
                                            getChatUrl = jrry.getJSONObject(0).getString("@odata.nextLink").trim();
                                        } else {
                                            break;
                                        }
                                    }

                                    if (!chatLst.equals("")) {
                                        // Drops the leading "~"; for example, "~c1~c2" becomes
                                        // "c1~c2".
                                        chatIdJsonStr = chatLst.substring(1, chatLst.length());

                                        // An existing chat is reused only when exactly one chat
                                        // matches. "c1~c2" splits into 2, so nothing is reused,
                                        // isWritToFile stays 1, and a new chat is created.
                                        if (chatIdJsonStr.split("~").length == 1) {

                                            System.err.println("[MTMChatOprtnTest] [get frm cmd] ChatId -->> " + chatIdJsonStr);

                                            // This local shadows the field. It is copied into the
                                            // field only once a membership for the second team
                                            // member is found.
                                            String membershipId = "";

                                            StringBuilder chatljSb = new StringBuilder();
                                            String chatlJCmd, getChatMemUrl;

                                            getChatMemUrl = "https://graph.microsoft.com/v1.0/chats/" + chatIdJsonStr + "/members";

                                            chatljSb.append("curl -X GET \"" + getChatMemUrl + "\"");
                                            chatljSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                                            chatljSb.append("" + curlOptn + "");
                                            chatljSb.append(" --max-time 60");

                                            chatlJCmd = chatljSb.toString();

                                            listMemJsonStr = getJsonResStr(EgUtilities.createInstance().getExecOutputLines(chatlJCmd, encoding).get(0).toString());

                                            JSONArray jry = new JSONArray(listMemJsonStr);

                                            JSONArray jval = jry.getJSONObject(0).getJSONArray("value");

                                            for (int j = 0; j < jval.length(); j++) {
                                                // Picks the membership whose email equals the second
                                                // team member; if several match, the last one wins.
                                                if (jval.getJSONObject(j).getString("email").equals(teamMems[1])) {
                                                    membershipId = jval.getJSONObject(j).getString("id").trim();
                                                }
                                            }
                                            // A found membership completes the state. The fields
                                            // are set, isWritToFile is cleared so no chat is
                                            // created, and the values are cached in the ini file
                                            // in the format readFrmChatFile expects.
                                            if (!membershipId.equals("")) {
                                                System.err.println("[MTMChatOprtnTest] [get frm cmd] MembershipId -->> " + membershipId);

                                                chatId = chatIdJsonStr;
                                                this.membershipId = membershipId;
                                                isWritToFile = 0;
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                String[] storeValues = new String[4];
                                                // Header line in the form "[user-teamUsers]". The
                                                // header check at the top of this branch uses
                                                // contains on both parts of it.
                                                storeValues[0] = "[" + o365UsrName + "-" + teamUsers + "]";
                                                storeValues[1] = usrIdJsonStr;
                                                storeValues[2] = this.chatId;
                                                storeValues[3] = this.membershipId;

                                                writeinChatFile(file, storeValues);

                                            }
                                        }

                                    }
                                }

                            } 
                        }
                        // Reached when the cache header did not match, or when the chat search
                        // found no chat, several chats, or no matching membership. It resolves the
                        // user ids again and creates a fresh chat.
                        if (isWritToFile != 0) {
                            System.err.println("[MTMChatOprtnTest] Entering isWritToFile... ");
                             
                            String usrIdJsonStr = "";
                            
                            String[] teamMems = teamUsers.split(",");
                            String[] mm365UsrName = new String[3];
                            mm365UsrName[0] = o365UsrName;
                            mm365UsrName[1] = teamMems[0];
                            mm365UsrName[2] = teamMems[1];
                            
                            StringBuilder getUIdSB;
                            String getUserCmd,getUserJsonStr;
                            JSONArray chkJSON;

                            int i = 0;
                            for (String usr : mm365UsrName) {
                                String getUrl = "https://graph.microsoft.com/v1.0/users/" + usr;

                                getUIdSB = new StringBuilder();
                                getUIdSB.append("curl -X GET \"" + getUrl + "\"");
                                getUIdSB.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                                getUIdSB.append("" + curlOptn + "");
                                getUIdSB.append(" --max-time 60");

                                getUserCmd = getUIdSB.toString();

                                getUserJsonStr = getJsonResStr(EgUtilities.createInstance().getExecOutputLines(getUserCmd, encoding).get(0).toString());

                                chkJSON = new JSONArray(getUserJsonStr);
                                String userId = chkJSON.getJSONObject(0).getString("id");

                                if (i == 0) {
                                    usrIdJsonStr = userId;
                                    i++;
                                } else {
                                    usrIdJsonStr = usrIdJsonStr + "~!~" + userId;
                                }
                            }
                   
                            System.err.println("[MTMChatOprtnTest] usrIdStr --> " + usrIdJsonStr);

                            userIdArr = usrIdJsonStr.split("~!~");
                            
                            StringBuilder cChatSb = new StringBuilder();
                            String cChatCmd, cChatUrl, creatChatOutStr, creatChatJsonStr, createChatbody, addMemCbody, addMemCUrl, addMemCCmd;
                            // JSON fragments with quotes escaped as \" so the body survives as a
                            // single quoted command-line argument. tA opens an owner member bound
                            // to a user id, and tF closes the last member, the array and the
                            // object.
                            String tA = ",\\\"roles\\\": [\\\"owner\\\"],\\\"user@odata.bind\\\": \\\"https://graph.microsoft.com/v1.0/users('";
                            String tF = "')\\\"}]}\"";
                            
                            cChatUrl = "https://graph.microsoft.com/v1.0/chats";
                            // The new group chat starts with userIdArr[0] and userIdArr[1] as
                            // owners. The third user is added in a separate request so that its
                            // membership id can be read from that response.
                            createChatbody = "\"{ \\\"chatType\\\": \\\"group\\\",\\\"members\\\": [{\\\"@odata.type\\\": \\\"#microsoft.graph.aadUserConversationMember\\\"" + tA + userIdArr[0]
                                    + "')\\\"},{\\\"@odata.type\\\": \\\"#microsoft.graph.aadUserConversationMember\\\"" + tA + userIdArr[1] + tF;

                            cChatSb.append("curl -X POST \"" + cChatUrl + "\"");
                            cChatSb.append(" -H \"Content-Type: application/json\"");
                            cChatSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                            cChatSb.append(" -d " + createChatbody + "");
                            cChatSb.append("" + curlOptn + "");
                            cChatSb.append(" --max-time 60");

                            cChatCmd = cChatSb.toString();

                            startTime = getCurrentTime();
                            creatChatOutStr = EgUtilities.createInstance().getExecOutputLines(cChatCmd, encoding).get(0).toString();
                            stopTime = getCurrentTime();

                            // An unlicensed or forbidden user ends the run here without adding any
                            // measures.
                            if(creatChatOutStr.contains("Forbidden") || creatChatOutStr.contains("Failed to get license information for the user")){
                                logToErrorFile("ERROR", entity, "MTMChatOprtnTest - Please configure the licensed user in Team Members - " + creatChatOutStr);
                                return;
                            }
                            
                            System.err.println("[MTMChatOprtnTest] creatChatJsonStr -->> " + creatChatOutStr);
                             
                            creatChatJsonStr = getJsonResStr(creatChatOutStr);

                            JSONArray crtChtJSON = new JSONArray(creatChatJsonStr);
                            // The new chat id replaces the field at once, so the timed steps below
                            // use it even if the membership parsing that follows throws.
                            chatId = crtChtJSON.getJSONObject(0).getString("id").trim();

                            addMemCbody = "\"{ \\\"@odata.type\\\": \\\"#microsoft.graph.aadUserConversationMember\\\",\\\"user@odata.bind\\\": \\\"https://graph.microsoft.com/v1.0/users/" + userIdArr[2] + "\\\",\\\"roles\\\": [\\\"owner\\\"] }\"";

                            addMemCUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId + "/members";

                            // -i puts the response headers into the output, which the membership
                            // parsing needs; -L follows redirects.
                            addMemCCmd = "curl -L -i -X POST \"" + addMemCUrl + "\"" + " -H \"Content-Type: application/json\""
                                    + " -H \"Authorization: Bearer " + access_Token + "\""
                                    + " -d " + addMemCbody + "" + curlOptn + "" + " --max-time 60";

                            startTime = getCurrentTime();
                            String addMemCOutStr = EgUtilities.createInstance().getExecOutputLines(addMemCCmd, encoding).get(0).toString();
                            stopTime = getCurrentTime();

                            System.err.println("[MTMChatOprtnTest] addMemCOutStr -->> " + addMemCOutStr);

                            // membership id is taken from the Location header of the add-member response
                            membershipId = addMemCOutStr.substring(addMemCOutStr.indexOf("Location: /chats/") + 17);

                            // Removes the chat-id prefix; in the example this leaves "M1,...".
                            membershipId = membershipId.replace(chatId + "/members/", "");

                            // Keeps only the text before the first comma, "M1" in the example; if
                            // no comma is present, indexOf returns -1 and substring throws.
                            membershipId = membershipId.substring(0, membershipId.indexOf(","));        
                            
                            if (file.exists()) {
                                file.delete();
                            }
                            String[] storeValues = new String[4];
                            storeValues[0] = "[" + o365UsrName + "-" + teamUsers + "]";
                            storeValues[1] = usrIdJsonStr;
                            storeValues[2] = chatId;
                            storeValues[3] = membershipId;

                            writeinChatFile(file, storeValues);

                        }
                    }

                    //1.Get OneToOne and Group Chat  
                    try {

                        // Step 1 counts as available only when the returned id equals chatId. Its
                        // time is the gap between the two timestamps, in seconds rounded to 2
                        // places.
                        String chatUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId;

                        StringBuilder getChatSb = new StringBuilder();

                        getChatSb.append("curl -X GET \"" + chatUrl + "\"");

                        getChatSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                        getChatSb.append("" + curlOptn + "");
                        getChatSb.append(" --max-time 60");

                        String getChatCmd = getChatSb.toString();

                        startTime = getCurrentTime();
                        String getChatJsonStr = EgUtilities.createInstance().getExecOutputLines(getChatCmd, encoding).get(0).toString();
                        stopTime = getCurrentTime();
                        
                        getChatJsonStr = getJsonResStr(getChatJsonStr);
                        
                        // Forbidden or licence errors end the whole run here, without any
                        // measures.
                        if(getChatJsonStr.contains("Forbidden") || getChatJsonStr.contains("Failed to get license information for the user")){
                                logToErrorFile("ERROR", entity, "MTMChatOprtnTest - Please configure the licensed user in Team Members - " + getChatJsonStr);
                                return;
                            }
                        
                        System.err.println("[MTMChatOprtnTest] getChatJsonStr -->> " + getChatJsonStr);

                        JSONArray chkJSON = new JSONArray(getChatJsonStr);
                        String chkChatId = chkJSON.getJSONObject(0).getString("id").trim();

                        if (chkChatId.equals(chatId)) {
                            double timeDiff = getTimeDifference(startTime, stopTime);
                            grpChatTime = timeDiff / 1000.0;
                            grpChatTime = roundTo(grpChatTime, 2);
                        }
                    } catch (Exception e) {
                        logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [Get Chat] Exception Occured -- " + e);
                    }

                    //2.Update Group Chat 
                    try {

                        // Sets the topic that the chat search matches on later runs that have no
                        // cache file.
                        String updateChatbody = "\"{ \\\"topic\\\": \\\"eGTst Grp Chat\\\" }\"";

                        String chatUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId;

                        StringBuilder updatChatSb = new StringBuilder();

                        updatChatSb.append("curl -X PATCH \"" + chatUrl + "\"");
                        updatChatSb.append(" -H \"Content-Type: application/json\"");
                        updatChatSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                        updatChatSb.append(" -d " + updateChatbody + "");
                        updatChatSb.append("" + curlOptn + "");
                        updatChatSb.append(" --max-time 60");

                        String updatChatCurlCmd = updatChatSb.toString();

                        startTime = getCurrentTime();
                        String updatChatOutStr = EgUtilities.createInstance().getExecOutputLines(updatChatCurlCmd, encoding).get(0).toString();

                        stopTime = getCurrentTime();

                        updatChatOutStr = updatChatOutStr.trim();

                        updatChatOutStr = getJsonResStr(updatChatOutStr);

                        System.err.println("[MTMChatOprtnTest] updatChatOutStr -->> " + updatChatOutStr);
                         
                        JSONArray updCJSON = new JSONArray(updatChatOutStr);
                        String updatChatId = updCJSON.getJSONObject(0).getString("id").trim();

                        // The update counts as successful only when the PATCH response echoes the
                        // same chat id.
                        if (updatChatId.equals(chatId)) {
                            double timeDiff = getTimeDifference(startTime, stopTime);
                            grpChatUTime = timeDiff / 1000.0;
                            grpChatUTime = roundTo(grpChatUTime, 2);
                        }
                    } catch (Exception e) {
                        logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [Update Chat] Exception Occured -- " + e);
                    }

                    //3.List Chat Members
                    try {
                        grpChatMemCnt = 0;

                        String getChatMemUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId + "/members";
                        StringBuilder chatljSb = new StringBuilder();

                        chatljSb.append("curl -X GET \"" + getChatMemUrl + "\"");
                        chatljSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                        chatljSb.append("" + curlOptn + "");
                        chatljSb.append(" --max-time 60");

                        String chatlJCmd = chatljSb.toString();

                        startTime = getCurrentTime();
                        String listChatJsonStr = EgUtilities.createInstance().getExecOutputLines(chatlJCmd, encoding).get(0).toString();
                        stopTime = getCurrentTime();
                        
                         listChatJsonStr = getJsonResStr(listChatJsonStr);

                        System.err.println("[MTMChatOprtnTest] lstMemJsonStr -->> " + listChatJsonStr);

                        JSONArray chkJSON = new JSONArray(listChatJsonStr);
                        // The member list counts as available when @odata.count is nonzero. If the
                        // field is missing, getLong throws and the catch leaves the time at -5.
                        grpChatMemCnt = chkJSON.getJSONObject(0).getLong("@odata.count");

                        if (grpChatMemCnt != 0) {
                            double timeDiff = getTimeDifference(startTime, stopTime);
                            grpChatMembrsListTime = timeDiff / 1000.0;
                            grpChatMembrsListTime = roundTo(grpChatMembrsListTime, 2);
                        }
                    } catch (Exception e) {
                        logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [List Members] Exception Occured -- " + e);
                    }

                    //4.Get Chat Member
                    try {
                        String getChatMemUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId + "/members/" + membershipId;

                        StringBuilder getMemCSb = new StringBuilder();

                        getMemCSb.append("curl -X GET \"" + getChatMemUrl + "\"");

                        getMemCSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                        getMemCSb.append("" + curlOptn + "");
                        getMemCSb.append(" --max-time 60");

                        String getMemCCmd = getMemCSb.toString();

                        startTime = getCurrentTime();
                        String getMemJsonStr = EgUtilities.createInstance().getExecOutputLines(getMemCCmd, encoding).get(0).toString();
                        stopTime = getCurrentTime();
                       
                        getMemJsonStr = getJsonResStr(getMemJsonStr);
                        
                        System.err.println("[MTMChatOprtnTest] getMemCJsonStr -->> " + getMemJsonStr);

                        // Success is a plain substring test: the response only needs to contain
                        // the membership id somewhere.
                        if (getMemJsonStr.contains(membershipId)) {
                            double timeDiff = getTimeDifference(startTime, stopTime);
                            grpChatMemTime = timeDiff / 1000.0;
                            grpChatMemTime = roundTo(grpChatMemTime, 2);
                        }
                    } catch (Exception e) {
                        logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [Get Member] Exception Occured -- " + e);
                    }

                    //5.Send Message in chat
                    String msgId = "";
                    String msgContent = "\"{ \\\"body\\\": { \\\"content\\\": \\\"sample Msg - eGTest\\\"} }\"";

                    try {
                        String getChatMemUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId + "/messages";
                        StringBuilder getMemCSb = new StringBuilder();

                        getMemCSb.append("curl -X POST \"" + getChatMemUrl + "\"");
                        getMemCSb.append(" -H \"Content-Type: application/json\"");
                        getMemCSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                        getMemCSb.append(" -d " + msgContent + "");
                        getMemCSb.append("" + curlOptn + "");
                        getMemCSb.append(" --max-time 60");

                        String getMemCCmd = getMemCSb.toString();

                        startTime = getCurrentTime();
                        String sendMsgJsonStr = EgUtilities.createInstance().getExecOutputLines(getMemCCmd, encoding).get(0).toString();
                        stopTime = getCurrentTime();
                        
                        sendMsgJsonStr = getJsonResStr(sendMsgJsonStr);
                        
                        System.err.println("[MTMChatOprtnTest] sendMsgJsonStr -->> " + sendMsgJsonStr);

                        JSONArray chkJSON = new JSONArray(sendMsgJsonStr);

                        msgId = chkJSON.getJSONObject(0).getString("id");

                        System.err.println("[MTMChatOprtnTest]msgId -->> " + msgId);

                        if (msgId != null && !msgId.equals("")) {
                            double timeDiff = getTimeDifference(startTime, stopTime);
                            grpChatSendMsgTime = timeDiff / 1000.0;
                            grpChatSendMsgTime = roundTo(grpChatSendMsgTime, 2);
                        }
                    } catch (Exception e) {
                        logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [Send Msg in chat] Exception Occured -- " + e);
                    }

                    //6.List Messages in chat
                    try {
                        String getChatMemUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId + "/messages";
                        StringBuilder getMemCSb = new StringBuilder();

                        getMemCSb.append("curl -X GET \"" + getChatMemUrl + "\"");
                        getMemCSb.append(" -H \"Content-Type: application/json\"");
                        getMemCSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                        getMemCSb.append("" + curlOptn + "");
                        getMemCSb.append(" --max-time 60");

                        String listMemCCmd = getMemCSb.toString();

                        startTime = getCurrentTime();
                        String lstMsgJsonStr = EgUtilities.createInstance().getExecOutputLines(listMemCCmd, encoding).get(0).toString();
                        stopTime = getCurrentTime();
                        
                        lstMsgJsonStr = getJsonResStr(lstMsgJsonStr);
                          
                        System.err.println("[MTMChatOprtnTest] lstMsgJsonStr -->> " + lstMsgJsonStr);

                        JSONArray lstMJSON = new JSONArray(lstMsgJsonStr);
                        String valStr = lstMJSON.getJSONObject(0).getJSONArray("value").toString();

                        // org.json serialises without spaces, so a sent message appears in the
                        // list exactly as "id":"<msgId>".
                        if (valStr.contains("\"id\":\"" + msgId + "\"")) {
                            double timeDiff = getTimeDifference(startTime, stopTime);
                            grpChatListMsgTime = timeDiff / 1000.0;
                            grpChatListMsgTime = roundTo(grpChatListMsgTime, 2);
                        }
                    } catch (Exception e) {
                        logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [List Msg in chat] Exception Occured -- " + e);
                    }

                    //7.Get user Message
                    try {
                        String getChatMemUrl = "https://graph.microsoft.com/v1.0/chats/" + chatId + "/messages/" + msgId;
                        StringBuilder getMemCSb = new StringBuilder();

                        getMemCSb.append("curl -X GET \"" + getChatMemUrl + "\"");
                        getMemCSb.append(" -H \"Content-Type: application/json\"");
                        getMemCSb.append(" -H \"Authorization: Bearer " + access_Token + "\"");
                        getMemCSb.append("" + curlOptn + "");
                        getMemCSb.append(" --max-time 60");

                        String getMemCCmd = getMemCSb.toString();

                        startTime = getCurrentTime();
                        String getMsgJsonStr = EgUtilities.createInstance().getExecOutputLines(getMemCCmd, encoding).get(0).toString();
                        stopTime = getCurrentTime();
                         
                        getMsgJsonStr = getJsonResStr(getMsgJsonStr);
                        
                        System.err.println("[MTMChatOprtnTest] getMsgJsonStr -->> " + getMsgJsonStr);

                        JSONArray getMJSON = new JSONArray(getMsgJsonStr);
                        String chkMsgId = getMJSON.getJSONObject(0).getString("id");

                        // The fetched message must carry the same id that the send step returned.
                        if (chkMsgId.equals(msgId)) {
                            double timeDiff = getTimeDifference(startTime, stopTime);
                            grpChatGetMsgTime = timeDiff / 1000.0;
                            grpChatGetMsgTime = roundTo(grpChatGetMsgTime, 2);
                        }
                    } catch (Exception e) {
                        logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [List Msg in chat] Exception Occured -- " + e);
                    }
                }
            } catch (Exception e) {
                logToErrorFile("ERROR", entity, "[MTMChatOprtnTest] [if part - Access token] Exception Occured -- " + e);
            }

            // Seven flag/time pairs in a fixed order: get chat, update chat, get member, list
            // members, send message, get message, list messages. The flag is 1 when the time is
            // not -5, and 0 otherwise. This order differs from the order the steps run in.
            ArrayList values = new ArrayList();
            if (grpChatTime != -5) {
                values.add(Double.valueOf("1"));
            } else {
                values.add(Double.valueOf("0"));
            }
            values.add(Double.valueOf(grpChatTime));

            if (grpChatUTime != -5) {
                values.add(Double.valueOf("1"));
            } else {
                values.add(Double.valueOf("0"));
            }
            values.add(Double.valueOf(grpChatUTime));

            if (grpChatMemTime != -5) {
                values.add(Double.valueOf("1"));
            } else {
                values.add(Double.valueOf("0"));
            }
            values.add(Double.valueOf(grpChatMemTime));

            if (grpChatMembrsListTime != -5) {
                values.add(Double.valueOf("1"));
            } else {
                values.add(Double.valueOf("0"));
            }
            values.add(Double.valueOf(grpChatMembrsListTime));

            if (grpChatSendMsgTime != -5) {
                values.add(Double.valueOf("1"));
            } else {
                values.add(Double.valueOf("0"));
            }
            values.add(Double.valueOf(grpChatSendMsgTime));

            if (grpChatGetMsgTime != -5) {
                values.add(Double.valueOf("1"));
            } else {
                values.add(Double.valueOf("0"));
            }
            values.add(Double.valueOf(grpChatGetMsgTime));

            if (grpChatListMsgTime != -5) {
                values.add(Double.valueOf("1"));
            } else {
                values.add(Double.valueOf("0"));
            }
            values.add(Double.valueOf(grpChatListMsgTime));

            System.err.println("[MTMChatOprtnTest] measureArray -->> " + values);

            // Measures are added only when this point is reached. The earlier returns and the
            // outer catch below produce no measures for the run.
            addNewMeasure(values);

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in MTMChatOprtnTest -- " + e);
        }
    }

    /**
     * Requests a delegated token with the password grant, using the signed-in user's credentials
     * together with the app's client id and secret, with scope Chat.Create. Only the first output
     * line is parsed. Any exception, including a response without access_token, is logged and
     * yields "".
     */
    public String getAccessToken(String tenantNam, String clientId, String clientSecret, String curlOptn) {
        String granType = "password",
                scope = "https://graph.microsoft.com/Chat.Create";
        String access_Token = "";
        try {

            // Token endpoint for the tenant; tenantNam has the form "<domain>.onmicrosoft.com".
            String getTokenUrl = "https://login.microsoft" + "online.com/" + tenantNam + "/oauth2/v2.0/token";

            String getTokenCmd = "curl --request POST \"" + getTokenUrl + "\""
                    + " --header \"Content-Type: application/x-www-form-urlencoded\""
                    + " --data-urlencode \"grant_type=" + granType + "\""
                    + " --data-urlencode \"username=" + o365UsrName + "\""
                    + " --data-urlencode \"password=" + o365Password + "\""
                    + " --data-urlencode \"scope=" + scope + "\""
                    + " --data-urlencode \"client_id=" + clientId + "\" "
                    + " --data-urlencode \"client_secret=" + clientSecret + "\""
                    + curlOptn + " --max-time 60";

            String getTokenJsonStr = EgUtilities.createInstance().getExecOutputLines(getTokenCmd, encoding).get(0).toString();
            getTokenJsonStr = getJsonResStr(getTokenJsonStr);

            JSONArray test = new JSONArray(getTokenJsonStr);
            access_Token = test.getJSONObject(0).getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in MTMChatOprtnTest -- getting access token -- " + e);
        }
        return access_Token;
    }

    /**
     * Writes four lines: the header, then "userId=", "chatId=" and "membershipId=" lines.
     * FileWriter without append replaces any existing content. readFrmChatFile expects exactly
     * this order and these prefixes.
     */
    public void writeinChatFile(File file, String[] storeValues) {
        
        try ( BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

            writer.write(storeValues[0]);
            writer.write(System.lineSeparator());
            writer.write("userId=" + storeValues[1]);
            writer.write(System.lineSeparator());
            writer.write("chatId=" + storeValues[2]);
            writer.write(System.lineSeparator());
            writer.write("membershipId=" + storeValues[3]);
            writer.write(System.lineSeparator());

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "MTMChatOprtnTest - Exception occurred in writeinFile - " + e);
        }
    }

    /**
     * Reads the four lines written by writeinChatFile and strips each prefix; for example,
     * "chatId=C1" becomes "C1". A read failure is logged and leaves the remaining entries null.
     */
    public String[] readFrmChatFile(File file) {
        String[] values = new String[4];
        try ( BufferedReader reader = new BufferedReader(new FileReader(file))) {
            
            values[0] = reader.readLine().trim();
            values[1] = reader.readLine().replace("userId=", "").trim();
            values[2] = reader.readLine().replace("chatId=", "").trim();
            values[3] = reader.readLine().replace("membershipId=", "").trim();

        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "MTMChatOprtnTest - Exception occurred in readFrmFile - " + e);
        }
        // An empty first line gives null instead of the array.
        if (values[0].length() > 0) {
            return values;
        } else {
            return null;
        }

    }

    /**
     * Leaves input with zero or one leading "[" unchanged. With n > 1 leading brackets, it drops
     * n-1 characters from each end. For example, "[[{a}]]" has n=2, becomes "[{a}]]" after the
     * front cut and "[{a}]" after the back cut, which JSONArray can parse. The input "{a}" has n=0
     * and is returned as is.
     */
    public String getJsonResStr(String str) {
        String value = str;
        int count = 0;
        while (value.startsWith("[")) {
            value = value.substring(1);
            count++;
        } 
        if(count > 1){
            String sub = str.substring(count - 1);
            str = sub.substring(0,sub.length() - (count - 1));
        }
        return str;
    }

    /**
     * Parses both stamps with the same pattern getCurrentTime uses and returns the gap in
     * milliseconds. For example, 10:15:30:120 to 10:15:31:470 gives 1350, which callers turn into
     * 1.35 seconds. If parsing fails, it returns -5.
     */
    public double getTimeDifference(String startTime, String stopTime) {

        long difference = -5;
        Date date1 = null, date2 = null;
        try {
            // hh is a 12-hour field, so the aa AM/PM marker is needed to recover the real hour;
            // without it, stamps on either side of noon would be 12 hours apart.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
            date1 = simpleDateFormat.parse(startTime);
            date2 = simpleDateFormat.parse(stopTime);
            difference = date2.getTime() - date1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Formats the current local time to the millisecond. getTimeDifference parses it back with the
     * same pattern.
     */
    public String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");

        Calendar calendar = Calendar.getInstance();

        String currentTime = simpleDateFormat.format(calendar.getTime());
        return currentTime;
    }

    /**
     * Rounds half up to decimalPlace digits by scaling, rounding to a whole number and dividing
     * back. For example, 1.23456 with 2 gives factor 100, then 123.456 rounds to 123, and the
     * result is 1.23. A negative decimalPlace throws.
     */
    public double roundTo(double value, int decimalPlace) {
        if (decimalPlace < 0) {
            throw new IllegalArgumentException();
        }
        long factor = (long) Math.pow(10, decimalPlace);
        value = Math.round(value * factor);
        // value is a double, so this is floating-point division and the decimals are kept.
        double temp = value / factor;
        return temp;
    }

}
