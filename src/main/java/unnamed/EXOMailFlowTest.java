/*
 * Measures mail flow through Microsoft Graph by running curl commands. Each cycle sends a
 * configured number of test messages from the sender mailbox to the recipient, then lists the
 * recipient's inbox for messages whose subject carries this test's prefix, and times, parses and
 * deletes each one. Every subject carries a sequence number and a send epoch. Sequence numbers are
 * kept per reporting name in small key=value files under the agent's mailflow config folder, and
 * gaps between received numbers are counted as missing messages. computeMeasures runs the send
 * phase, then the read phase, then turns the shared timing lists and flags into one row of fifteen
 * values. For slow messages, the Received headers are flattened into per-hop rows for the detail
 * maps.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.egurkha.util.EgUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MailDateFormat;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Each computeMeasures call is one polling cycle. The public lists and flags carry timings and
 * detail rows from the send and read phases to the measure assembly. The order maps and
 * lastMsgReadTime live across cycles.
 */
public class EXOMailFlowTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util o065Util = O365Util.getInstance();
	GsonUtil gsonUtil = new GsonUtil();

	private String senderEml=null, recipientEml=null;
	private String senderPwd="none", recipientPwd="none";
	private String proxyUsr="", proxyPass="", domainUser="", domainPwd="", domainName="", proxyHst="", proxyPrt="";
	private String runAs;
	private String O365_domain = "";
	/**
	 * rndTripCnt is the number of messages sent per cycle. rttLimit is in minutes: a message whose
	 * round trip reaches it gets its header detail kept.
	 */
	private int rndTripCnt=1, rttLimit=10;

	/**
	 * Each phase overwrites clientId and clientSecret with the tenant's Graph details. prxyStr
	 * keeps the curl proxy flags for deleteItem, which does not receive them as a parameter.
	 */
	private String tenantName = "none", clientId = "" , clientSecret = "", prxyStr = "";
	private String scope = "https://graph.microsoft.com/.default";

	/**
	 * Charset used to read curl's output lines.
	 */
	private String encoding = "ISO-8859-1";
	private String dateInfoPattern = "dd/MM/yyyy HH:mm:ss";
	/**
	 * sdf fixes the dd/MM/yyyy HH:mm:ss text used for every time in the detail maps and for
	 * zero-padding in convertToManagerTime.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(dateInfoPattern);
	private DecimalFormat df = new DecimalFormat("0.000");

	/**
	 * Sequence numbers start at startOrder+1. Once the stored value reaches endOrder, the next
	 * sequence handed out wraps back to 1.
	 */
	private Integer startOrder = 0, endOrder = 1000000;
	/**
	 * In-memory copies of the last sent and last received order per key, so each key's file is
	 * read only when a key is first seen.
	 */
	public Map<String, Integer> sendOrderMap = new HashMap<>();
	public Map<String, Integer> readOrderMap = new HashMap<>();
	/**
	 * Per order key, the sequence numbers skipped between received messages in the current cycle.
	 * It is cleared at the start of each read phase.
	 */
	private Map<String, LinkedHashSet<Integer>> missingOrder = new HashMap<>();

	private String folderPath = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "mailflow";
	/**
	 * filePath picks which order file the order helpers read and write, and computeMeasures
	 * repoints it before each phase. orderKey is both the line key in that file and the key of the
	 * order maps.
	 */
	private String filePath = null, orderKey=null;

	public boolean sendAuthStatus, sendAvailability;
	public List<Long> msgSentTimeList;
	public int sendFailedCount;
	public List<Map> sendAuthddList, sendDDList;
	public boolean recvAuthStatus, recvAvailability;
	public List<Long> msgRecievedTimeList, msgRoundTripTimeList, totalSimTimeList;
	/**
	 * Wall-clock millis of the last cycle that read at least one message. It stays 0 until then,
	 * which yields -5 for the since-last-received measure.
	 */
	private long lastMsgReadTime = 0;
	public List<Map> recvAuthddList, recvDDList;
	private List<Integer> orderList = null;
	/**
	 * Number of skipped sequence numbers found this cycle. missingOrderddSet holds them in
	 * descending order.
	 */
	public double missingOrderCount;
	public Set<Integer> missingOrderddSet = null;

	/**
	 * rowSep separates headers or hops and colSep separates fields within one. lastRcvdTimeInMgr
	 * holds the latest converted hop time, which parseEmail uses as the received time.
	 */
	String rowSep="#~#", colSep="#!#", lastRcvdTimeInMgr=null, receivedHeaders="-", otherHeaders="-";

	public EXOMailFlowTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		String temp;
		temp = getValueForParam("Proxy_User_Name"); if (temp!=null && temp.trim().length() > 0) this.proxyUsr = temp;
		temp = getValueForParam("Proxy_Password"); if (temp!=null && temp.trim().length() > 0) this.proxyPass = temp;	
		temp = getValueForParam("Domain_User_Name"); if (temp!=null && temp.trim().length() > 0) this.domainUser = temp;
		temp = getValueForParam("Domain_Password"); if (temp!=null && temp.trim().length() > 0) this.domainPwd = temp;
		temp = getValueForParam("Domain_Name"); if (temp!=null && temp.trim().length() > 0) this.domainName = temp;
		temp = getValueForParam("Proxy_Host"); if (temp!=null && temp.trim().length() > 0) this.proxyHst = temp;
		temp = getValueForParam("Proxy_Port"); if (temp!=null && temp.trim().length() > 0) this.proxyPrt = temp;
		// The sender has no default. The receiver below falls back to it, so without a receiver
		// the sender mails itself.
		temp = getValueForParam("O365_Sender"); if (temp!=null && temp!="") senderEml=temp;
		this.recipientEml = getValueForParam("O365_Receiver"); if(recipientEml==null || recipientEml.equals("") || recipientEml.equals("none")) {recipientEml=senderEml; };
		// The message count must parse as an integer. A value of 0 keeps the default of one
		// message per cycle.
		temp = getValueForParam("number_of_messages"); int tempInt = Integer.parseInt(temp);
		if (tempInt != 0) rndTripCnt = tempInt;
		// Optional; when blank the limit stays at 10 minutes.
		temp = getValueForParam("RTT_LIMIT_(IN_MINS)");
		if (temp!=null && temp.trim().length() > 0) {
			rttLimit = Integer.parseInt(temp);
		}

		O365_domain = "";
		tenantName = getValueForParam("Tenant_Name");
		// A blank or "none" tenant is normalised to "none", which computeMeasures treats as
		// missing.
		if(tenantName!=null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")) tenantName = tenantName.trim();
		else tenantName="none";
		// Command prefix that starts PowerShell under the domain account, with the domain password
		// passed encrypted by EgCrypt.oldencrypt. Only the proxy settings script uses it.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}

	/**
	 * Runs one cycle and adds one measure row. Any exception is logged and no row is added.
	 */
	@Override
	public void computeMeasures(Hashtable testTbl) {
		try {
            // Keying by reporting name numbers each configured test's messages separately in the
            // order files and maps.
            orderKey = "EXO_" + reportingName;
            
            // Without a tenant nothing is sent or read, and no measure row is added for this
            // cycle.
            if(tenantName==null || tenantName.trim().equals("") || tenantName.equalsIgnoreCase("none")) {
        		System.err.println("[EXOMailFlowTest] Tenant name is mandatory");
        		return ;
        	}
            
            // ********** SEND **********
            msgSentTimeList = new ArrayList<>();
            sendAuthddList = new ArrayList<>();
            sendDDList = new ArrayList<>();
            // The sender file must be selected before the loop because getNextOrder and setOrder
            // inside sendEmailViaGraph persist through filePath.
            filePath = folderPath + File.separator + "SNDR_" + reportingName + ".ini";
            
            // Each call resets sendAuthStatus and sendAvailability, so those two measures reflect
            // only the last attempt. The timing list and detail rows build up over all attempts.
            for(int i=1; i<= rndTripCnt; i++) {
            	sendEmailViaGraph();
            }
            
            // ********** READ **********
            msgRecievedTimeList = new ArrayList<>();
            msgRoundTripTimeList = new ArrayList<>();
            totalSimTimeList = new ArrayList<>();
            recvAuthddList = new ArrayList<>();
            recvDDList = new ArrayList<>();
            orderList = new ArrayList<>();
            // Clearing here limits missingOrderCount to gaps found in this cycle.
            missingOrder.clear();
            missingOrderCount = 0;
            // The receiver file makes updateOrder track the last received order apart from the
            // last sent one. For example, the sender file may hold 42 while the receiver file
            // still holds 40.
            filePath = folderPath + File.separator + "RCVR_" + reportingName + ".ini";
            
            readEmailsViaGraph();
            
            // ********** SEND Metrics **********
            
            // ++++ AUTHENTIACATION STATUS ++++
            //'1' for Success and '0' for failure.
            double ddQReptAuthSts = sendAuthStatus ?  new Double(1) : new Double(0);
            
            // ++++ AVAILABILITY ++++
            // Percentage - 100 means 100% and 0 means 0%
            double ddQReptAvlPct = sendAvailability ? new Double(100) : new Double(0);
            
            // ++++ SENT TIME ++++
            // The unit for the following value is seconds and the symbol should be displayed as sec. 
            double ddQAvgSentTime = sendAvailability ? toSeconds(calculateAvgTime(msgSentTimeList)) : -5.0;
            // -5 marks a value that could not be measured. toSeconds turns milliseconds into
            // seconds to three decimals, so 1234 ms becomes 1.234.
            double ddQTotalSentTime = sendAvailability ? toSeconds(calculateTotalTime(msgSentTimeList)) : -5.0;
            
            // ********** RECEIVE Metrics **********
            
            long ddQAvgRcvdTime = 0, ddQAvgRTT = 0, ddQMaxRTT = 0, ddQTotalRcvdTime=0;
            // With no message read, all four receive timings fall back to -5 and recvAvailability
            // keeps whatever readEmailsViaGraph set.
            if(msgRecievedTimeList == null || msgRecievedTimeList.isEmpty()) {
            	ddQAvgRcvdTime = -5;
            	ddQAvgRTT = -5;
            	ddQMaxRTT = -5;
            	ddQTotalRcvdTime = -5;
            }
            else {
            	// Reading any message marks receive as available and restarts the
            	// since-last-received clock.
            	recvAvailability = true;
            	lastMsgReadTime = new Date().getTime();
            	ddQAvgRcvdTime = calculateAvgTime(msgRecievedTimeList);
            	ddQAvgRTT = calculateAvgTime(msgRoundTripTimeList);
            	if (msgRoundTripTimeList !=null && !msgRoundTripTimeList.isEmpty()) {
            		ddQMaxRTT=msgRoundTripTimeList.get(0);
            		if (msgRoundTripTimeList.size()>1) {
            			// The maximum is found by sorting in descending order. The average was
            			// already taken above, so the reordering does not change it.
            			Collections.sort(msgRoundTripTimeList, Collections.reverseOrder());
            			ddQMaxRTT = msgRoundTripTimeList.get(0);
            		}
            	}
            	ddQTotalRcvdTime = calculateTotalTime(msgRecievedTimeList);
            }
            
            // ++++ AUTHENTIACATION STATUS ++++
            //'1' for Success and '0' for failure.
            double ddQRcvdReptAuthSts = recvAuthStatus ?  new Double(1) : new Double(0);
            
            // ++++ AVAILABILITY ++++
            // Percentage - 100 means 100% and 0 means 0%
            double ddQRcvdReptAvlPct = recvAvailability ? new Double(100) : new Double(0);
            
            // ++++ LAST MESSAGE INTERVAL ++++
            long ddQSinceLastRcvdTime = 0;
            // lastMsgReadTime is set just above whenever messages arrive, so in such cycles this
            // is close to zero. Otherwise it grows by the time since the last cycle that received
            // mail.
            if(lastMsgReadTime == 0) ddQSinceLastRcvdTime = -5;
			else ddQSinceLastRcvdTime = new Date().getTime() - lastMsgReadTime;
            
            // ++++ RECEIVE TIME ++++
            // Receive times are in seconds, round trip and last message times in minutes.
            double ddQRcvdAvgTime = ddQAvgRcvdTime == -5 ? Double.parseDouble("-5") : toSeconds(ddQAvgRcvdTime);
            // Round-trip values are reported in minutes, so 90000 ms becomes 1.5.
            double ddQRTAvgTime = ddQAvgRTT == -5 ? Double.parseDouble("-5") : toMinutes(ddQAvgRTT);
            double ddQRTMaxTime = ddQMaxRTT == -5 ? Double.parseDouble("-5") : toMinutes(ddQMaxRTT);
            double ddQRecTotalTime = ddQTotalRcvdTime == -5 ? Double.parseDouble("-5") : toSeconds(ddQTotalRcvdTime);
            double ddQSinceLastRcvdTimeFlt = ddQSinceLastRcvdTime == -5 ? Double.parseDouble("-5") : toMinutes(ddQSinceLastRcvdTime);
            
			// The list order matches the measure names in the trailing comments. A new value must
			// go where its measure is expected, or every later value shifts.
			ArrayList<Double> a1 = new ArrayList<Double>();
			a1.add(ddQReptAuthSts); // EGMON_EXOMailFlowTest_ddQReptAuthSts
			a1.add(ddQReptAvlPct); // EGMON_EXOMailFlowTest_ddQReptAvlPct
			a1.add(new Double(msgSentTimeList.size())); // EGMON_EXOMailFlowTest_ddQSuccCount
			a1.add(new Double(sendFailedCount)); // EGMON_EXOMailFlowTest_ddQFailCount
			a1.add(ddQAvgSentTime); // EGMON_EXOMailFlowTest_ddQAvgSentTime
			a1.add(ddQTotalSentTime); // EGMON_EXOMailFlowTest_ddQTotalSentTime
			a1.add(ddQRcvdReptAuthSts); // EGMON_EXOMailFlowTest_ddQRcvdReptAuthSts
			a1.add(new Double(ddQRcvdReptAvlPct)); // EGMON_EXOMailFlowTest_ddQRcvdReptAvlPct
			a1.add(new Double(msgRecievedTimeList.size())); // EGMON_EXOMailFlowTest_ddQRcvdCount
			a1.add(ddQRcvdAvgTime); // EGMON_EXOMailFlowTest_ddQRcvdAvgTime
			a1.add(ddQRTAvgTime); // EGMON_EXOMailFlowTest_ddQRTAvgTime
			a1.add(ddQRTMaxTime); // EGMON_EXOMailFlowTest_ddQRTMaxTime
			a1.add(ddQSinceLastRcvdTimeFlt); // EGMON_EXOMailFlowTest_ddQSinceLastRcvdTime
			a1.add(ddQRecTotalTime); // EGMON_EXOMailFlowTest_ddQRecTotalTime
			a1.add(missingOrderCount); // EGMON_EXOMailFlowTest_missingOrderCount
			addNewMeasure(a1);
		} catch(Exception ex) {
			ex.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in EXOMailFlowTest"+ex);
		}
	}

	// ********** SEND **********
	private void sendEmailViaGraph() {
		// Sends one test message via the Graph sendMail endpoint and records its duration and a
		// detail row. Both flags start false for each attempt. sendAuthStatus becomes true once a
		// token is obtained, and sendAvailability only when sendMail replies with an empty body.
		sendAuthStatus = false;
		sendAvailability = false;
		HashMap<String, String> sendMap = new HashMap<String, String>();
		sendMap.put("senderEml", senderEml);
		sendMap.put("recipientEml", recipientEml);
        
        try {
        	String proxyState = "none";
			// The proxy settings script runs only while the static O365Util.isFrstRunIE flag is
			// true, and clears it afterwards. The read phase and later cycles then skip it. The
			// run-as prefix is used when all three domain credentials are set.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")) {
				String proxyStr = "http://"+proxyHst+":"+proxyPrt;
				if (O365Util.isFrstRunIE) {
					String fullCmd = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
					String cmdToExecute = "powershell.exe \""+fullCmd;
					if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
						cmdToExecute = runAs + " \"-file "+fullCmd+"\"";	
					}
					egUtil.getSyncExecOutputLinesForPSCommand(cmdToExecute);
					O365Util.isFrstRunIE = false;
				}
			}
			
			// Find the tenant name
			if(tenantName==null || tenantName.trim().equals("") || tenantName.trim().equalsIgnoreCase("none")) {
	    		if(O365_domain == null || O365_domain.equals("")) {
	    			O365_domain = o065Util.getInitialDomain(senderEml, senderPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
	    			if(O365_domain.length() == 0) {
	    				System.err.println("EXOMailFlowTest SEND : Please check O365 creds");
	    				return;
	    			}
	    		}
	    		tenantName=O365_domain+".onmicrosoft.com";
	    	}
			
			// Find the tenant required details
	    	String msGraphDetails = o065Util.getGraphDetails(senderEml, senderPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
	    	if(msGraphDetails==null || msGraphDetails.trim().length()<=0 || msGraphDetails.trim().equalsIgnoreCase("none")) throw new Exception("MsGraph details not found for "+tenantName);
			String[] tDetails = msGraphDetails.split("~!~");
			clientId = tDetails[0];
			clientSecret = tDetails[1];
			// check for proxy
			String proxyFlags = "";
            // These flags are appended to each curl command. A "none" host, port, user or password
            // leaves the matching flag out.
            if(proxyHst!=null && proxyPrt!=null && !proxyHst.equals("none") && !proxyPrt.equals("none")) proxyFlags += "--proxy "+"\""+proxyHst+":"+proxyPrt+"\" ";
            if(proxyUsr!=null && proxyPass!=null && !proxyUsr.equals("none") && !proxyPass.equals("none")) proxyFlags += "--proxy-user "+"\""+proxyUsr+":"+proxyPass+"\"";
            prxyStr = " "+proxyFlags.trim();
			
			// Create the access token
            long uniqueNum = new Date().getTime();
            
			// A client-credentials token for the .default scope lets the application send as
			// senderEml. A null token skips the attempt without adding a detail row.
			String accessToken = o065Util.processClientCredentialsGrant(tenantName, clientId, clientSecret, scope, proxyFlags);
            
            // try to send a mail
            try {
				if(accessToken!=null) {
					// ++++ AUTHENTIACATION STATUS ++++
					sendAuthStatus = true;
		            String requestURL = "https://graph.microsoft.com/v1.0/users/"+senderEml+"/sendMail";
		            
		            // get current time
		            long currentEpoch = dateInfo.egetUTCDate();
		        	String currentDate = dateInfo.egetDate(currentEpoch);
	        		Date getDate = null;
	        		
		    		// Formatting through dateInfo and parsing back through sdf yields the
		    		// dd/MM/yyyy HH:mm:ss text.
		    		getDate = sdf.parse (currentDate);
		            sendMap.put("sentTime", sdf.format(getDate));
		            
		            // create JSON body
		            Integer sequence = getNextOrder(sendOrderMap, orderKey);
		            // The subject layout is prefix-reportingName-sequence-epoch, e.g.
		            // O365MailFlowTest-R1-42-5000, which parseEmail splits back apart.
		            String body = createBody("O365MailFlowTest-"+reportingName+"-"+sequence+"-"+currentEpoch, "false");
		            // Double quotes become single quotes so the JSON can sit inside the
		            // double-quoted --data-raw argument.
		            body = body.replaceAll("\"", "'");
				    
				    String CURL_CMD = "curl --request POST "+"\""+requestURL+"\""+" --header "+"\"Content-Type: application/json\""+" --header "+"\"Authorization: Bearer "+accessToken+"\" --data-raw "+"\""+body+"\" "+proxyFlags;
				    
				    // Only the curl call itself is timed, and this duration becomes the message's
				    // sent time.
				    long sendStTime = new Date().getTime();
		            List result = EgUtilities.createInstance().getExecOutputLines(CURL_CMD, encoding);
		            long sendTotTime = new Date().getTime() - sendStTime;
		            
		            // sendMail answers success with an empty body. Any text left after stripping
		            // the list brackets is therefore treated as an error reply.
		            String output = result.get(0).toString().replace("[", "").replace("]", "").trim();
		            
		            // check for error
		            if(!output.equals("")) {
		            	sendFailedCount++;
		            	String message = null;
		            	
		            	// get the error detail
		            	String code = null, desc = null;
		            	// The failure reason reads "code, description" when both are present,
		            	// otherwise whichever one exists.
		            	code = gsonUtil.findValue("code", output);
		            	desc = gsonUtil.findValue("message", output);
		            	
		            	if(code!=null && code.trim().length()>0) code = code.trim();
		            	else code = null;
		            	
		            	if(desc==null || desc.trim().length()<=0) desc = null;
		            	
		            	if(desc!=null) message = code!=null ? code+", "+desc : desc;
		            	else message = code;
		            	
		            	sendMap.put("status", "Failed");
					    sendMap.put("failedReason", message);
		            }
		            else {
		            	msgSentTimeList.add(sendTotTime);
		                // Persisting the sequence makes the next getNextOrder return sequence+1,
		                // e.g. 42 then 43.
		                setOrder(sendOrderMap, orderKey, sequence);
		                
		                sendMap.put("order", sequence.toString());
					    sendMap.put("status", "Success");
		            	
		            	// ++++ AVAILABILITY ++++
		            	sendAvailability = true;
		            }
		            
		            // A row is added for every attempt that had a token, whether the send
		            // succeeded or failed.
		            sendDDList.add(sendMap);
				}
			}
            catch (Exception e) {
				e.printStackTrace();
				sendMap.put("status", "Failed");
			    sendMap.put("failedReason", e.getMessage());
			}
		} catch (Exception e) {
			// Failures before a token is obtained, such as missing Graph details, count as failed
			// sends and go to the authentication detail list.
			sendFailedCount++;
			HashMap<String, String> sendAuthMap = new HashMap<String, String>();
			sendAuthMap.put("senderEml", senderEml);
			sendAuthMap.put("recipientEml", recipientEml);
			sendAuthMap.put("status", "Failed");
			sendAuthMap.put("failedReason", e.getMessage());
			sendAuthddList.add(sendAuthMap);
			
			System.err.println("ERROR at EXOMailFlowTest SEND " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Builds the sendMail JSON: a message with the given subject, a fixed HTML body and
	 * recipientEml as the single recipient. isSave is added as a JSON string, not a boolean.
	 */
	private String createBody(String subject, String isSave) {
		JsonObject obj = new JsonObject();
		JsonObject messageObj = new JsonObject();
		messageObj.addProperty("subject", subject);
		
		JsonObject bodyObj = new JsonObject();
		bodyObj.addProperty("contentType", "HTML");
		bodyObj.addProperty("content", "Testing Mail Deliverability<br>Please do not respond to this email.");
		
		messageObj.add("body", bodyObj);
		
		JsonArray mailIds = new JsonArray();
		JsonObject mailId = new JsonObject();
		JsonObject mailIdAddr = new JsonObject();
		mailIdAddr.addProperty("address", recipientEml);
		mailId.add("emailAddress", mailIdAddr);
		mailIds.add(mailId);
		
		messageObj.add("toRecipients", mailIds);
		
		obj.add("message", messageObj);
		obj.addProperty("saveToSentItems", isSave);
		
		return obj.toString();
	}

	// ********** READ **********
	private void readEmailsViaGraph() {
		// Lists up to 500 inbox messages of recipientEml whose subject starts with the test prefix
		// and passes each to parseEmail. It then folds the received order numbers into the
		// missing-order tracking. Proxy, tenant and token handling mirror the send phase, using
		// the recipient's credentials.
		recvAuthStatus = false;
		recvAvailability = false;
		String subject = "O365MailFlowTest-"+reportingName;
		
		try {	
			String proxyState = "none";
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none")) {
				String proxyStr = "http://"+proxyHst+":"+proxyPrt;
				if (O365Util.isFrstRunIE) {
					String fullCmd = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
					String cmdToExecute = "powershell.exe \""+fullCmd;
					if(!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
						cmdToExecute = runAs + " \"-file "+fullCmd+"\"";	
					}
					egUtil.getSyncExecOutputLinesForPSCommand(cmdToExecute);
					O365Util.isFrstRunIE = false;
				}
			}
				
			// Find the tenant name
			if(tenantName==null || tenantName.trim().equals("") || tenantName.trim().equalsIgnoreCase("none")) {
	    		if(O365_domain == null || O365_domain.equals("")) {
	    			O365_domain = o065Util.getInitialDomain(recipientEml, recipientPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
	    			if(O365_domain.length() == 0) {
	    				System.err.println("EXOMailFlowTest READ : Please check O365 creds");
	                	return;
	    			}
	    		}
	    		tenantName=O365_domain+".onmicrosoft.com";
	    	}
			
			// Find the tenant required details
	    	String msGraphDetails = o065Util.getGraphDetails(recipientEml, recipientPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
	    	if(msGraphDetails==null || msGraphDetails.trim().length()<=0 || msGraphDetails.trim().equalsIgnoreCase("none")) throw new Exception("MsGraph details not found for "+tenantName);
			String[] tDetails = msGraphDetails.split("~!~");
			clientId = tDetails[0];
			clientSecret = tDetails[1];
			// check for proxy
			String proxyFlags = "";
            if(proxyHst!=null && proxyPrt!=null && !proxyHst.equals("none") && !proxyPrt.equals("none")) proxyFlags += "--proxy "+"\""+proxyHst+":"+proxyPrt+"\" ";
            if(proxyUsr!=null && proxyPass!=null && !proxyUsr.equals("none") && !proxyPass.equals("none")) proxyFlags += "--proxy-user "+"\""+proxyUsr+":"+proxyPass+"\"";
            prxyStr = " "+proxyFlags.trim();
			
			// Create the access token
            long uniqueNum = new Date().getTime();
            
			String accessToken = o065Util.processClientCredentialsGrant(tenantName, clientId, clientSecret, scope, proxyFlags);
        	
            // if access token is null then return
			try {
				if(accessToken==null) return;
				recvAuthStatus = true;
	            String requestURL = "https://graph.microsoft.com/v1.0/users/"+recipientEml+"/mailfolders/inbox/messages";
	            String query = "?$select=sender,subject,internetMessageHeaders";
	        	// The prefix has no sequence, so the filter matches every message of this
	        	// reporting name, including any that arrived after an earlier cycle's read.
	        	String filter = "&$filter=startswith(subject,"+"'"+URLEncoder.encode(subject)+"'"+")";
	        	
	        	String finalURL = requestURL + query + filter + "&$top=500";
	        			    
			    String CURL_CMD = "curl --request GET "+"\""+finalURL+"\""+" --header "+"\"Content-Type: application/json\""+" --header "+"\"Authorization: Bearer "+accessToken+"\" "+proxyFlags;

			    long startTime = new Date().getTime();
			    List result = EgUtilities.createInstance().getExecOutputLines(CURL_CMD, encoding);
			    long totalTime = new Date().getTime() - startTime;
			    
			    String output = result.get(0).toString();
			    
			    // totTime covers the list request plus reading its first output line. It is later
			    // charged once to the receive timings.
			    long totTime = new Date().getTime() - startTime;
			    
			    String value = null;
				
				// if output is null
				if(output==null) throw new Exception("Authentication failed");
				// if output has error
				if(output.contains("\"error\"")) {
					// get the error detail
					String code = null;
					String message = null;
	            	code = gsonUtil.findValue("code", output);
	            	message = gsonUtil.findValue("message", output);
					if(code!=null && code.trim().length()>0 && message!=null && message.trim().length()>0) {
						value = code+", "+message;
						HashMap<String, String> recvMap = new HashMap<String, String>();
						recvMap.put("recipientEml", recipientEml);
						recvMap.put("failedReason", value);
						recvDDList.add(recvMap);
						
						return;
					}
				}
				// remove the extra '[' from start and ']' from last of json
				if(output.startsWith("[") && output.endsWith("]")) {
					// Drops the brackets that wrap the first output line so Gson sees a plain JSON
					// object.
					output = output.substring(1, output.length()-1);
				}
				
				JsonObject body = new Gson().fromJson(output, JsonElement.class).getAsJsonObject();
				// A reply without "value" ends the read with recvAvailability still false.
				if(!body.has("value")) return;
				
				JsonArray msgs = body.get("value").getAsJsonArray();
				// An empty result still counts the mailbox as available, because the request
				// itself succeeded.
				if(msgs.size()<=0) recvAvailability = true;
				
				for(JsonElement element : msgs) {
					JsonObject msg = element.getAsJsonObject();
					parseEmail(accessToken, msg);
				}
				
				// set the last message order
    			if(!orderList.isEmpty())  {
    				// Orders are applied in ascending order so a late lower number is not left
    				// counted as missing. Example: stored 40, received 43 and 41. Applying 41 then
    				// 43 misses only 42, whereas 43 first would leave 41 and 42 missing.
    				Collections.sort(orderList);
    				for (Integer ind : orderList)
        	    		updateOrder(readOrderMap, orderKey, ind);
    			}
    	    	if (missingOrder.get(orderKey)!=null) {
    	    		// The count and set cover only this cycle because missingOrder was cleared in
    	    		// computeMeasures. The set is rebuilt as a LinkedHashSet to keep the
    	    		// descending order.
    	    		missingOrderCount = missingOrder.get(orderKey).size();
    	    		missingOrderddSet = missingOrder.get(orderKey);
    	    		if(missingOrderddSet.size()>0) {
    	    			ArrayList<Integer> arr = new ArrayList<Integer>(missingOrderddSet);
    	    	    	Collections.sort(arr, Collections.reverseOrder());
    	    	    	missingOrderddSet = new LinkedHashSet<Integer>(arr);
    	    		}
    	    	}
    	    	
    	        long simulatedUserTime = 0;
                if (msgRecievedTimeList!=null && msgRecievedTimeList.size()>0) {
                	// The list fetch time is added to the first message's receive time, so it is
                	// counted once. The simulated user time is then the sum over all messages.
                	long readTime = msgRecievedTimeList.get(0) + totTime;
                	msgRecievedTimeList.set(0,readTime);
                
                	// measure simulated time
                
                	for(Long time : msgRecievedTimeList) simulatedUserTime += time;
                	
                }
                totalSimTimeList.add(simulatedUserTime);
			} catch (Exception e) {
				HashMap<String, String> recvMap = new HashMap<String, String>();
				recvMap.put("recipientEml", recipientEml);
				recvMap.put("failedReason", e.getMessage());
				recvDDList.add(recvMap);
				
				System.err.println("ERROR at EXOMailFlowTest READ " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
			}
		} catch (Exception e) {
			HashMap<String, String> recvAuthMap = new HashMap<String, String>();
			recvAuthMap.put("recipientEml", recipientEml);
			recvAuthMap.put("status", "Failed");
			recvAuthMap.put("failedReason", e.getMessage());
			
			recvAuthddList.add(recvAuthMap);
			
			System.err.println("ERROR at EXOMailFlowTest READ " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Turns one listed message into a receive time, a round-trip time, an order number and a
	 * detail row, then deletes it from the mailbox. recTime covers only this method's own work up
	 * to the timing point, not the list request.
	 */
	public void parseEmail(String accessToken, JsonObject item) {
		long linearStartTime = new Date().getTime();
		HashMap<String, String> recvMap = new HashMap<String, String>();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateInfoPattern);
		
		try {
			long buildRecdEpTime = 0;
			
			String subject = item.get("subject").getAsString();
			
			// get the epoch time from subject
			Long sentEpochTime = Long.parseLong(subject.substring(subject.lastIndexOf("-") + 1, subject.length()));
		    
		    String subjectPrefix = "O365MailFlowTest-"+reportingName;
		    
		    if(!subject.toLowerCase().startsWith(subjectPrefix.toLowerCase())) return;
		    
		    // get received time from headers
		    parseHeaders(item.get("internetMessageHeaders").getAsJsonArray());

		    buildRecdEpTime = dateInfo.egetUTCDate();

	        String tempTime = dateInfo.egetDate(sentEpochTime);
    		Date sentDate = dateFormat.parse(tempTime);

	        tempTime = dateInfo.egetDate(buildRecdEpTime);
    		Date readDate = dateFormat.parse(tempTime);

    		Date receivedDate = null;
    		// The received time comes from the Received headers when one was dated. Otherwise the
    		// read time stands in for it and buildRecdEpTime stays the current UTC epoch.
    		if(lastRcvdTimeInMgr != null) {
    			receivedDate = dateFormat.parse (lastRcvdTimeInMgr);
			    buildRecdEpTime = receivedDate.getTime();
    		} else {
    			System.err.println("INFO at EXOMailFlowTest READ " + reportingName + " received headers is null, so using read date");
    			receivedDate = readDate;
    		}
		    
		    // calculate response time
		    long rttime = buildRecdEpTime - sentEpochTime;
		    
		    // time taken to process this message
			long recTime = new Date().getTime() - linearStartTime;
			
			Integer order = -1;
			// ********** getting and updating order number **********
		    try {
		    	// The order is the text between the prefix and the next dash, e.g. "42-5000" gives
		    	// 42. Only NumberFormatException is swallowed. In that case the order stays -1 and
		    	// is left out of orderList.
		    	String tail = subject.substring((subjectPrefix+"-").length());
		    	order = Integer.parseInt(tail.substring(0, tail.indexOf("-")));
			    
			    orderList.add(order);
			    
		    } catch(NumberFormatException nfe) {}
		    
			// update receive time
			msgRecievedTimeList.add(recTime);
			
			// sometimes time difference goes to negative
			if(rttime<0) rttime = 0;
			
			msgRoundTripTimeList.add(rttime);
	    		    
	    	String senderEml = null;
	    	if(item.has("sender")) {
	    		if(item.get("sender").getAsJsonObject().has("emailAddress") && 
	    				item.get("sender").getAsJsonObject().get("emailAddress").getAsJsonObject().has("address")) {
	    			senderEml = item.get("sender").getAsJsonObject().get("emailAddress").getAsJsonObject().get("address").getAsString();
	    		}
	    	}
	    	recvMap.put("senderEml", senderEml);
	    	recvMap.put("recipientEml", recipientEml);
	    	recvMap.put("sentTime", sdf.format(sentDate));
	    	recvMap.put("receivedTime", sdf.format(receivedDate));
	    	recvMap.put("order", order.toString());
	    	
	    	// With the default limit of 10 minutes, headers are kept once the round trip reaches
	    	// 600000 ms.
	    	if(rttime>=TimeUnit.MINUTES.toMillis(rttLimit)) {
		    	recvMap.put("receivedHeaders", receivedHeaders);
		    	recvMap.put("otherHeaders", otherHeaders);
			}
	    	
	    	// The row is listed before deleteItem runs. Because the list holds this same map, a
	    	// delete failure written into it afterwards still shows up.
	    	recvDDList.add(recvMap);
	       
		    deleteItem(accessToken, item.get("id").getAsString(), recvMap);
		    
		} catch (Exception e) {
			recvMap.put("failedReason", e.getMessage());
			recvDDList.add(recvMap);
			
			System.err.println("ERROR at EXOMailFlowTest READ " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Deletes the processed message by id so the next cycle does not read it again. An empty reply
	 * means success. Any other text, or an exception, puts a failure reason on the message's
	 * detail map.
	 */
	private void deleteItem(String accessToken, String id, HashMap<String, String> recvMap) {
		try {
			String requestURL = "https://graph.microsoft.com/v1.0/users/"+recipientEml+"/messages/"+URLEncoder.encode(id, StandardCharsets.UTF_8.name());
					    
		    String CURL_CMD = "curl --request DELETE "+"\""+requestURL+"\""+" --header "+"\"Content-Type: application/json\""+" --header "+"\"Authorization: Bearer "+accessToken+"\" "+prxyStr;

	        List result = EgUtilities.createInstance().getExecOutputLines(CURL_CMD, encoding);
		    String output = result.get(0).toString().replace("[", "").replace("]", "").trim();
	        if(!output.equals("")) recvMap.put("failedReason", "Unable to delete email");
		} catch (Exception e) {
			recvMap.put("failedReason", e.getMessage());
			
			System.err.println("ERROR at EXOMailFlowTest READ " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Splits a message's headers: Received values go to parseReceivedHeaders, and all others are
	 * flattened as name#!#value joined by #~#. For example, X-A:1 and X-B:2 give
	 * "X-A#!#1#~#X-B#!#2". On error the fields keep their earlier values.
	 */
	private void parseHeaders(JsonArray headers) {
		try {
			List<String> receivedList = new ArrayList<String>();
			otherHeaders = "-";
			for(JsonElement ele : headers) {
				JsonObject header = ele.getAsJsonObject();
				if(!header.has("name")) continue;
				
				if(header.get("name").getAsString().trim().equalsIgnoreCase("received")) {
					// The "Received:" prefix is what the pattern in parseReceivedHeaders anchors
					// on.
					receivedList.add("Received:"+header.get("value").getAsString());
					continue;
				}
				
				String hVal = header.get("value").getAsString(); 
				// Line separators are removed so rowSep and colSep remain the only structure in
				// the flattened text.
				if(hVal!=null) hVal = hVal.replaceAll(System.getProperty("line.separator"), "");
				if(otherHeaders.equals("-")) otherHeaders = header.get("name").getAsString()+colSep+hVal;
				else otherHeaders += rowSep+header.get("name").getAsString()+colSep+hVal;
			}
			
			receivedHeaders = parseReceivedHeaders(receivedList);
		} catch (Exception e) {
			System.err.println("ERROR at EXOMailFlowTest READ " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Builds one row per hop: from, by, converted time, delay since the previous hop, with, id and
	 * via, joined by colSep. Rows are joined by rowSep and an absent field is written as "-". An
	 * empty or null list gives "".
	 */
	private String parseReceivedHeaders(List<String> recvHeaderList) {
		if(recvHeaderList!=null && !recvHeaderList.isEmpty()) {
			// Each match starts at "Received:" or continues where the previous match ended. It
			// captures a keyword (from, by, with, id, via, for or ;) and the text up to the next
			// keyword or the end.
			Pattern ptrn = Pattern.compile("(?:(Received:)|\\G(?!\\A))\\s*(from|by|with|id|via|for|;)\\s*(\\S+?(?:\\s+\\S+?)*?)\\s*(?=Received:|by|with|id|via|for|;|\\z)");
			Map<String, String> parts = new HashMap<>();
			
			MailDateFormat mailDtFrmt = new MailDateFormat();
			
			// Reversing puts the last listed header first. Each hop's delay is then measured
			// against the hop processed just before it.
			Collections.reverse(recvHeaderList);
			
			Date dt2 = null;
			StringBuilder result = null;
			
			for(String recvHdrRaw : recvHeaderList) {
				// The separator is added before every row except the first.
				result = result == null ? new StringBuilder() : result.append(rowSep);
				Matcher matcher = ptrn.matcher(recvHdrRaw.replaceAll(System.getProperty("line.separator"), ""));
				while (matcher.find()) parts.put(matcher.group(2), matcher.group(3));
				
				result.append(parts.get("from")!=null ? parts.get("from") : "-").append(colSep);
				result.append(parts.get("by")!=null ? parts.get("by") : "-").append(colSep);
				
				String recvdDate = parts.get(";");
				Date dt1 = null;
				
				if(recvdDate!=null) {
					// The text after ";" is parsed as a mail date. If it does not parse, the
					// conversion below returns null and "-" is written.
					dt1 = mailDtFrmt.parse(recvdDate, new ParsePosition(0));
					String tempDt1 = convertToManagerTime(dt1);
					// After the loop this holds the time of the hop processed last, which is the
					// first Received header in the message's list.
					lastRcvdTimeInMgr = tempDt1;
					result.append(tempDt1!=null ? tempDt1 : "-");
				} else result.append("-");
				
				result.append(colSep);
				
				if(dt2!=null && dt1!=null) {
					String period="0 second";
					// The delay is the period from the previous hop to this one, prefixed with "-"
					// when the previous hop is later. Example: 10:00:00 then 10:00:05 gives "5
					// seconds", and equal times give "0 second".
					if(dt2.getTime()>dt1.getTime()) period = "-"+findPeriod(dt1, dt2);
					else if(dt2.getTime()<dt1.getTime()) period = findPeriod(dt2, dt1);
					
					result.append(period);
				} else result.append("0 second");
				
				dt2 = dt1;
				result.append(colSep);
				
				
				result.append(parts.get("with")!=null ? parts.get("with") : "-");
				result.append(colSep);
				
				result.append(parts.get("id")!=null ? parts.get("id") : "-");
				result.append(colSep);
				
				result.append(parts.get("via")!=null ? parts.get("via") : "-");
			}
			
			if(result!=null) return result.toString();
			else return "";
		}
		
		return "";
	}
	
	/**
	 * Writes a Joda Period as "N unit" words from years down to seconds, skipping zero parts and
	 * ignoring milliseconds. For example, 65 seconds gives "1 minute 5 seconds", and a sub-second
	 * gap gives "0 second".
	 */
	private String findPeriod(Date dt1, Date dt2) {
		DateTime dt_1 = new DateTime(dt1.getTime());
		DateTime dt_2 = new DateTime(dt2.getTime());
		
		Period p = new Period(dt_1, dt_2);
	
		StringBuilder sb = new StringBuilder();
		
		int year = p.getYears();
		sb.append(year>0 ? (year>1 ? year+" years " : year+" year ") : "");
		
		int month = p.getMonths();
		sb.append(month>0 ? (month>1 ? month+" months " : month+" month ") : "");
		
		int week = p.getWeeks();
		sb.append(week>0 ? (week>1 ? week+" weeks " : week+" week ") : "");
		
		int day = p.getDays();
		sb.append(day>0 ? (day>1 ? day+" days " : day+" day ") : "");
		
		int hr = p.getHours();
		sb.append(hr>0 ? (hr>1 ? hr+" hours " : hr+" hour ") : "");
		
		int min = p.getMinutes();
		sb.append(min>0 ? (min>1 ? min+" minutes " : min+" minute ") : "");
		
		int sec = p.getSeconds();
		sb.append(sec>0 ? (sec>1 ? sec+" seconds " : sec+" second ") : "");
		
		String str = sb.toString().trim();
		if(str.trim().equals("")) return "0 second";
		else return str;
	}
	
	/**
	 * Re-expresses a date in EgDateInfo's real time zone as dd/MM/yyyy HH:mm:ss. Setting the zone
	 * after setTime makes the field reads use that zone. The sdf parse and format round trip
	 * zero-pads the fields, e.g. a minute of 5 becomes 05. It returns null on any error.
	 */
	private String convertToManagerTime(Date serverDate) {
		try {
			Calendar cal = Calendar.getInstance(EgDateInfo.getTimeZone());
			cal.setTime(serverDate);
			cal.setTimeZone(EgDateInfo.getRealTimeZone());
			
			String dt = cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.YEAR) + " "+ cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
			return sdf.format(sdf.parse(dt));
		} catch (Exception e) {
			System.err.println("ERROR at EXOMailFlowTest READ " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
			return null;
		}
	}
	
	// ********** Order methods **********
	
	private Integer getOrder(Map<String, Integer> orderMap, String orderKey) {
		// Returns the last order for the key from the map, else from the current file. With
		// neither, it stores startOrder in both, so a fresh key starts at 0.
		if (orderMap.containsKey(orderKey) && orderMap.get(orderKey) != null)
    		return orderMap.get(orderKey);
		else {
			Integer order = getEntry(orderKey);
	    	if(order!=null) {
	    		orderMap.put(orderKey, order);
	    		return orderMap.get(orderKey);
	    	}
    		else{
    			orderMap.put(orderKey, startOrder);
    			setEntry(orderKey, orderMap.get(orderKey).toString());
	    		return orderMap.get(orderKey);
    		}
		}
	}
	
	/**
	 * Keeps the map and the current order file in step.
	 */
	private void setOrder(Map<String, Integer> orderMap, String orderKey, Integer order) {
		orderMap.put(orderKey, order);
		setEntry(orderKey, order.toString());
	}
	
	/**
	 * Returns the stored order plus one, e.g. 41 gives 42. Once the stored value reaches endOrder,
	 * the map is reset to startOrder first, so the result is 1.
	 */
	private Integer getNextOrder(Map<String, Integer> orderMap, String orderKey) {
		Integer order = getOrder(orderMap, orderKey);
		if (order >= endOrder)
		{
			orderMap.put(orderKey, startOrder);
			order = orderMap.get(orderKey);
		}
		return order + 1;
	}
	
	/**
	 * Raises the last received order to the given one when it is higher and records each number
	 * strictly between them as missing. Example: current 40 and order 43 record 41 and 42. A lower
	 * or equal order changes nothing.
	 */
	private void updateOrder(Map<String, Integer> orderMap, String orderKey, Integer order) {
		Integer currOrder = getOrder(orderMap, orderKey);
		if (currOrder >= endOrder)
			currOrder = startOrder;
		LinkedHashSet<Integer> currMissingOrder = new LinkedHashSet<>();
		
		if(order>currOrder) {
			setOrder(orderMap, orderKey, order);
			for(int i=currOrder+1; i<order; i++) {
				currMissingOrder.add(i);
			}
		}
		
		// The key's set is created even when nothing is missing, so the read phase then reports a
		// count of 0.
		if(!missingOrder.containsKey(orderKey)) missingOrder.put(orderKey, new LinkedHashSet<Integer>());
    	if(!currMissingOrder.isEmpty()) missingOrder.get(orderKey).addAll(currMissingOrder);
	}
	
	/**
	 * Reads from whichever order file filePath currently names.
	 */
	private Integer getEntry(String orderKey) {
		return readFromFile(filePath, orderKey);
	}
	
	private void setEntry(String orderKey, String sequence) {
		writeToFile(filePath, orderKey, sequence);
	}
	
	// ********** File methods **********
	
	public Integer readFromFile(String filePath, String key) {
		// Returns the integer after "key=" on the first line starting with the key, e.g.
		// "EXO_R1=42" gives 42. It returns null for a new empty file or any read or parse error.
		try {
			checkFile(filePath);
			List<String> lines = Collections.emptyList(); 
			lines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
			
			if(lines!=null && !lines.isEmpty())
				for(String line : lines) {
					if(line!=null && line.startsWith(key))
						return Integer.parseInt(line.substring(key.length()+1));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Files.write without options truncates, so the file holds only the last key=value written.
	 */
	public void writeToFile(String filePath, String key, String value) {
		try {
			checkFile(filePath);
			Files.write(Paths.get(filePath), (key+"="+value).getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the folder and an empty file when absent, which makes a first read return null.
	 */
	private void checkFile(String filePath) throws IOException {
		File file = new File(filePath);
		if(!file.getParentFile().exists()) file.getParentFile().mkdirs();
		if(!file.exists()) file.createNewFile();
	}
	
	// ********** Calculate time methods **********
	
	private long calculateAvgTime(List<Long> timeList) {
		// Integer mean with truncation, e.g. 100 and 201 give 150. An empty or null list gives 0.
		long avg = 0;
		if(timeList !=null && timeList.size()>0) {
			for(Long time : timeList) avg+=time;
			avg = avg/timeList.size();
		}
		
		return avg;
	}
	
	/**
	 * Sum of the list; an empty or null list gives 0.
	 */
	private long calculateTotalTime(List<Long> timeList) {
		long total = 0;
		if(timeList !=null && timeList.size()>0) {
			for(Long time : timeList) total+=time;
		}
		
		return total;
	}
	
	/**
	 * The value is rounded to three decimals through df and parsed back, e.g. 1234 ms gives 1.234.
	 */
	private double toSeconds(long timeInMilliSeconds) {
		return Double.parseDouble(df.format(((double) timeInMilliSeconds/1000)));
	}
	
	/**
	 * 90000 ms gives 1.5 minutes, rounded to three decimals.
	 */
	private double toMinutes(long timeInMilliSeconds) {
		return Double.parseDouble(df.format(((double) timeInMilliSeconds/1000/60)));
	}
}
