/*
 * Runs a synthetic Yammer user check: it signs in with the configured Office 365 account, then
 * sends, likes and deletes a direct message, and uploads and deletes a small file in a group. Each
 * step is timed and reported as a pair of measures. The constructor reads the test parameters
 * once. computeMeasures then resolves the tenant domain and Graph client details, gets a token
 * through getAccessToken, and issues each REST call as a curl command. Every JSON reply passes
 * through getJsonResStr. Timings come from getCurrentTime stamps that getTimeDifference subtracts
 * and roundTo trims to two decimals.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

//Class for YMROperations test
public class YMROperationsTest extends GenericTest {
	/**
	 * Shared helper that resolves the tenant's initial domain and its Graph client id and secret.
	 */
	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();

	/**
	 * O365_domain starts empty and is filled on the first computeMeasures run, so later runs reuse
	 * it without another lookup.
	 */
	String O365_domain,o365UsrName,o365Password,domainUsr,domainPass,domainNam,prxyHost,prxyPort,runAs,encoding,tenantName;
	String proxyUser,proxyPass;
	
	/**
	 * Constructor of YMROperationsTest class.
	 *
	 * @param params
	 *            : String array of test parameters
	 */
	public YMROperationsTest(String[] params) {
		super(params);

		// measureCount comes from the parent class and is passed on unchanged.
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

		encoding = "ISO-8859-1";
		tenantName = getValueForParam("Tenant_Name");
		// A null, blank or "none" tenant all collapse to "none", so later code tests a single
		// value. Any other value is kept trimmed.
		if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none"))
			tenantName = "none";
		else
			tenantName = tenantName.trim();
		// Prefix command that starts powershell as the domain user. The password is encrypted
		// before it goes on the command line. It is used only when all three domain values are
		// set.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " + EgCrypt.oldencrypt(domainPass)
				+ " " + domainNam + " powershell";
	}

	/**
	 * Runs the Yammer operations and reports their availability and timings.
	 *
	 * @param cxs unused
	 */
	@Override
	public void computeMeasures(Hashtable cxs) {
		// The run stops early only when both user credentials are "none" and a tenant is given.
		// The message and timings act for a real user, so a tenant alone is not enough.
		if (o365UsrName.equals("none") && o365Password.equals("none") && (!tenantName.equals("none"))) {
			logToErrorFile("INFO", entity,
					"User credentials are required for this test though it connects via modern authentication because this test simulates a user operation");
			return;
		}
		String cmd = "";
		String proxyOpts = "";
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
			proxyOpts = prxyHost + ":" + prxyPort;
			// The static flag is cleared right after the script runs, so the proxy script runs
			// once and later calls skip it unless the flag is set again.
			if (O365Util.isFrstRunIE) {
				String egCmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " + proxyOpts;
				cmd = "powershell.exe \"" + egCmd;
				if (!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
						&& !domainNam.equalsIgnoreCase("none"))
					cmd = runAs + " \"-file " + egCmd + "\"";
				egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				O365Util.isFrstRunIE = false;
			}
		}
		// The domain is looked up only while it is still empty. An empty result means the
		// credentials failed, and nothing is measured.
		if (O365_domain == null || O365_domain.equals("")) {
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser,
					proxyPass, prxyHost, prxyPort, tenantName);
			if (O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "YMROperationsTest - Please check the o365 credentials");
				return;
			}
		}

		String msgraphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam,
				proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
		// A null, blank or "none" answer means no Graph application details exist for the domain,
		// so the run ends without measures.
		if (msgraphDetails == null || msgraphDetails.trim().length() <= 0
				|| msgraphDetails.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "YMROperationsTest - MsGraph details not found for " + O365_domain);
			return;
		}

		String tenant = O365_domain + ".onmicrosoft.com";
		// The details string holds the client id and the client secret, in that order, separated
		// by "~!~".
		String clientId = msgraphDetails.split("~!~")[0].trim();
		String clientSecret = msgraphDetails.split("~!~")[1].trim();
		if (tenant.equals("") || clientId.equals("") || clientSecret.equals("")) {
			logToErrorFile("ERROR", entity, "YMROperationsTest - tenant or clientId or clientSecret to empty");
			return;
		}

		try {
			// -5 marks an operation that did not succeed. The measure block below turns it into
			// availability 0 and reports -5 as the time.
			double sendMsgSeconds = -5, likeMsgSeconds = -5, delMsgSeconds = -5,
					uploadFileSeconds = -5, deleteFileSeconds = -5;
			long msgId = 0;
			String grpName = "";
			boolean isFileCreated = false;

			// Create file Name and File
			String dirLoc = EgInstallInfo.getInstallDir() + "\\agent\\YMR\\" + reportingName;
			if (!new File(dirLoc).exists())
					new File(dirLoc).mkdirs();
			// The millisecond timestamp makes each run's upload file name distinct.
			long now = new Date().getTime();
			String fliNam = "eGTestYMRFile" + now + ".txt";

			String fileLoc = dirLoc + "\\" + fliNam;
			File file = new File(fileLoc);

			// proxyOpts is rebuilt here as curl options, replacing the host:port form used for the
			// proxy script above.
			proxyOpts = "";
			if (!(prxyHost == null) && !(prxyPort == null) && !(prxyHost.equals("none"))
					&& !(prxyPort.equals("none"))) {
				proxyOpts = proxyOpts + "--proxy \"" + prxyHost + ":" + prxyPort + "\" ";
			}
			if (!(proxyUser == null) && !(proxyPass == null) && !(proxyUser.equals("none"))
					&& !(proxyPass.equals("none"))) {
				proxyOpts = proxyOpts + "--proxy-user \"" + proxyUser + ":" + proxyPass + "\"";
			}
			// The leading space lets the options be appended straight onto each curl command. With
			// no proxy at all, proxyOpts is a single space.
			proxyOpts = " " + proxyOpts.trim();
			String access_Token = getAccessToken(tenant, clientId, clientSecret,proxyOpts);
			// An empty token means getAccessToken failed. All calls are then skipped, and no
			// measures are added for this run.
			if(!access_Token.equals("")) {
				System.err.println("[YMROperationsTest] access_Token received");
				long usrId = 0,netId = 0,createdFileId = 0;
				String url = "";
				url = "https://www.yammer.com/api/v1/users/by_email.json?email=" + o365UsrName;
				cmd = "curl --request GET \"" + url + "\" --header \"Authorization: Bearer "
						+ access_Token + "\"" + proxyOpts + " --max-time 60";
				ArrayList opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
				String usrIDJsonStr = getJsonResStr(opLines.get(0).toString());
				System.err.println("[YMROperationsTest] [Grp exists] usrIDJsonStr -->> " +usrIDJsonStr);
				JSONArray usrIDArray = new JSONArray(usrIDJsonStr);
				// The user id and network id are read from the first element of the lookup reply.
				// A missing key throws, and the outer catch ends the run.
				usrId = usrIDArray.getJSONObject(0).getLong("id");
				netId = usrIDArray.getJSONObject(0).getLong("network_id");
				
				boolean flag = false;
				long grpId = 0;
				IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
				// The group to use is named in the agent's test ini file under section YAMMER.
				grpName = iniFile.getValue("YAMMER", "GroupName");
				
				url = "https://www.yammer.com/api/v1/groups/for_user/"+usrId+".json";
				cmd = "curl --request GET \"" + url + "\" --header \"Authorization: Bearer "
						+ access_Token + "\"" + proxyOpts + " --max-time 60";
				opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
				String grpFrUsrJsonStr = getJsonResStr(opLines.get(0).toString());
				System.err.println("[YMROperationsTest] [Grp exists] grpFrUsrJsonStr -->> " +grpFrUsrJsonStr);
				JSONArray grpFrUsrArray = new JSONArray(grpFrUsrJsonStr);
				for (int j = 0; j < grpFrUsrArray.length(); j++) {
					JSONObject jsonObject = grpFrUsrArray.getJSONObject(j);
					// The group must match full_name exactly, including case. The first match
					// wins.
					if (grpName.equals(jsonObject.getString("full_name"))) {
						grpId = jsonObject.getLong("id");
						flag = true;
						break;
					}
				}
				
				// Create Group if Group Not Exist.
				if(!flag) {
					url = "https://www.yammer.com/api/v1/groups";
					cmd = "curl --request POST \"" + url + "\" --header \"Authorization: Bearer "
							+ access_Token + "\" --data-urlencode \"name=" + grpName + "\"" + proxyOpts + " --max-time 60";
					opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
					String creatGrpJsonStr = getJsonResStr(opLines.get(0).toString());
					System.err.println("[YMROperationsTest] [Grp is not exist] creatGrpJsonStr -->> " +creatGrpJsonStr);
					// The create response is read as XML: take the value of the first <id> element
					String string = creatGrpJsonStr.substring(creatGrpJsonStr.indexOf("<id>")+4);
					grpId = Long.parseLong(string.substring(0, string.indexOf("</id>")));
				}
				System.err.println("[YMROperationsTest] YMROperations Ids -->> " +usrId+" -- "+netId+" -- "+grpId);
				// All three ids must be non-zero, or no operation runs and no measures are added.
				if ((usrId != 0) && (netId != 0) && (grpId != 0)) {

					// Send Message to One to One.
					double sendMsgTime = 0;
					try {
						url = "https://www.yammer.com/api/v1/messages.json";
						cmd = "curl --request POST \"" + url + "\" --header \"yammer-capabilities=external-messaging,external-groups\" --header \"Authorization: Bearer "
								+ access_Token + "\" --data-urlencode \"direct_to_user_ids=" + usrId + "\" --data-urlencode \"body=" + "eGTestYMRMsg" + "\""
								+ proxyOpts + " --max-time 60";
						String startTm = getCurrentTime();
						opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
						String endTm = getCurrentTime();
						String sendMsgJsonStr = getJsonResStr(opLines.get(0).toString());
						System.err.println("[YMROperationsTest] sendMsgJsonStr -->> " +sendMsgJsonStr);
						JSONArray sendMsgJsonArray = new JSONArray(sendMsgJsonStr);
						// The new message id is read as messages[0].id of the first array element.
						// A zero id leaves sendMsgSeconds at -5.
						msgId = sendMsgJsonArray.getJSONObject(0).getJSONArray("messages").getJSONObject(0).getLong("id");
						if (msgId != 0) {
							// Example: stamps 10:15:30:100 AM and 10:15:31:350 AM differ by 1250
							// ms, which becomes 1.25 seconds.
							sendMsgTime = getTimeDifference(startTm, endTm);
							sendMsgSeconds = (double) sendMsgTime / 1000;
							sendMsgSeconds = roundTo(sendMsgSeconds, 2);
						}
					} catch (Exception e) {
						logToErrorFile("ERROR", entity,
								"[YMROperationsTest] [post the message] Exception Occured -- " + e);
					}
					// Like, delete and the file steps all depend on a message having been created.
					// Without one, only the error is logged, and every time except possibly the
					// send stays -5.
					if (msgId != 0) {
						
						// Like the Message.
						try {
							url = "https://www.yammer.com/api/v1/messages/liked_by/current.json?message_id=" + msgId;
							cmd = "curl -d --request POST \"" + url + "\" --header \"Authorization: Bearer "
									+ access_Token + "\"" + proxyOpts + " --max-time 60";
							String startTm = getCurrentTime();
							opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
							String endTm = getCurrentTime();
							String likeMsgJsonStr = opLines.get(0).toString().trim();
							System.err.println("[YMROperationsTest] likeMsgJsonStr -->> " +likeMsgJsonStr);
							// The like counts as successful only when the trimmed reply is exactly
							// "[ ]".
							if (likeMsgJsonStr.equals("[ ]")) {
								likeMsgSeconds = getTimeDifference(startTm, endTm);
								likeMsgSeconds = (double) likeMsgSeconds / 1000;
								likeMsgSeconds = roundTo(likeMsgSeconds, 2);
							}
						} catch (Exception e) {
							logToErrorFile("ERROR", entity,
									"[YMROperationsTest] [Like the Message] Exception Occured -- " + e);
						}

						// Delete the Message.
						try {
							url = "https://www.yammer.com/api/v1/messages/" + msgId;
							cmd = "curl --request DELETE \"" + url + "\" --header \"Authorization: Bearer "
									+ access_Token + "\"" + proxyOpts + " --max-time 60";
							String startTm = getCurrentTime();
							opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
							String endTm = getCurrentTime();
							String delMsgJsonStr = opLines.get(0).toString().trim();
							System.err.println("[YMROperationsTest] delMsgJsonStr -->> " +delMsgJsonStr);
							// The delete counts as successful only for this exact outcome string.
							if (delMsgJsonStr.equals("[{\"deletion_outcome\":\"THREAD_REMOVED\"}]")) {
								delMsgSeconds = getTimeDifference(startTm, endTm);
								delMsgSeconds = (double) delMsgSeconds / 1000;
								delMsgSeconds = roundTo(delMsgSeconds, 2);
							}
						} catch (Exception e) {
							logToErrorFile("ERROR", entity,
									"[YMROperationsTest] [Delete message] Exception Occured -- " + e);
						}
					
						// Write Content in File
						try {
							// The file gets 60 characters of fixed text: four copies of a
							// 15-character word. A write failure leaves isFileCreated false, so
							// cleanup skips it.
							file.createNewFile();
							BufferedWriter bufferWritter = new BufferedWriter(new FileWriter(file));
							bufferWritter.write("egTestFileWrite" + "egTestFileWrite" + "egTestFileWrite" + "egTestFileWrite");
							bufferWritter.flush();
							bufferWritter.close();
							isFileCreated = true;
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Upload the File in Group.
						try {
							url = "https://filesng.yammer.com/v4/uploadSmallFile";
							// The multipart form posts to the group, with the network and group
							// ids and the file's path string.
							cmd = "curl --request POST \"" + url + "\" --header \"Content-Type: multipart/form-data\" --header \"Authorization: Bearer "
									+ access_Token + "\" --form \"network_id=" + netId + "\" --form \"target_type=GROUP\" --form \"filename=" + fliNam + "\" --form \"file="
									+ file + "\" --form \"group_id=" + grpId + "\"" + proxyOpts + " --max-time 60";
							String startTm = getCurrentTime();
							opLines = EgUtilities.createInstance().getExecOutputLines(cmd);
							String endTm = getCurrentTime();
							String uploadFileJsonStr = getJsonResStr(opLines.get(0).toString());
							System.err.println("[YMROperationsTest] uploadFileJsonStr -->> " +uploadFileJsonStr);
							JSONArray updFileArray = new JSONArray(uploadFileJsonStr);
							// The uploaded file id is read from the first array element. A zero id
							// skips both the upload timing and the delete.
							createdFileId = updFileArray.getJSONObject(0).getLong("id");
							
							if (createdFileId != 0) {
								uploadFileSeconds = getTimeDifference(startTm, endTm);
								uploadFileSeconds = (double) uploadFileSeconds / 1000;
								uploadFileSeconds = roundTo(uploadFileSeconds, 2);

								// Delete the Uploaded File.
								try {
									// The delete is nested so it runs only for a file id the
									// upload actually returned.
									url = "https://www.yammer.com/api/v1/uploaded_files/" + createdFileId;
									cmd = "curl --request DELETE \"" + url + "\" --header \"Authorization: Bearer "
											+ access_Token + "\"" + proxyOpts + " --max-time 60";
									startTm = getCurrentTime();
									opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
									endTm = getCurrentTime();
									String delFileJsonStr = opLines.get(0).toString().trim();
									System.err.println("[YMROperationsTest] delFileJsonStr -->> " +delFileJsonStr);
									// As with the like, an exact "[ ]" reply is the only success.
									if (delFileJsonStr.equals("[ ]")) {
										deleteFileSeconds = getTimeDifference(startTm, endTm);
										deleteFileSeconds = (double) deleteFileSeconds / 1000;
										deleteFileSeconds = roundTo(deleteFileSeconds, 2);
									}
								} catch (Exception e) {
									logToErrorFile("ERROR", entity,
											"[YMROperationsTest] [delete upload file] Exception Occured -- " + e);
								}
							}
						} catch (Exception e) {
							logToErrorFile("ERROR", entity,
									"[YMROperationsTest] [upload file in group] Exception Occured -- " + e);
						}

					} else {
						logToErrorFile("ERROR", entity, "[YMROperationsTest] Messages Id is zero");
					}

					// Ten values in fixed order: availability then time for send, like, delete
					// message, upload and delete file. Availability is 1 when the time differs
					// from -5 and 0 otherwise.
					ArrayList measureArray = new ArrayList();
					if (sendMsgSeconds != -5) {
						measureArray.add(new Double("1"));
					} else {
						measureArray.add(new Double("0"));
					}
					measureArray.add(sendMsgSeconds);
					if (likeMsgSeconds != -5) {
						measureArray.add(new Double("1"));
					} else {
						measureArray.add(new Double("0"));
					}
					measureArray.add(likeMsgSeconds);
					if (delMsgSeconds != -5) {
						measureArray.add(new Double("1"));
					} else {
						measureArray.add(new Double("0"));
					}
					measureArray.add(delMsgSeconds);
					if (uploadFileSeconds != -5) {
						measureArray.add(new Double("1"));
					} else {
						measureArray.add(new Double("0"));
					}
					measureArray.add(uploadFileSeconds);
					if (deleteFileSeconds != -5) {
						measureArray.add(new Double("1"));
					} else {
						measureArray.add(new Double("0"));
					}
					measureArray.add(deleteFileSeconds);

					System.err.println("[YMROperationsTest] measureArray -->> " + measureArray);
					addNewMeasure(measureArray);
				}
				// The local file is removed only when it was written.
				if(isFileCreated)
					file.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in YMROperationsTest -- " + ex);
		}
		return;
	}
	
	/**
	 * getAccessToken.
	 * @param tenant
	 * @param clientId
	 * @param clientSecret
	 * @param proxyOpts curl proxy options appended to the command
	 * @return String the access token, or an empty string on failure
	 */
	public String getAccessToken(String tenant, String clientId, String clientSecret,String proxyOpts) {
		// Stays empty unless the reply parses and holds access_token, so callers test for ""
		// rather than null.
		String access_Token = "";
		String url = "https://login.microsoftonline.com/" + tenant + "/oauth2/v2.0/token";
		String scope = "https://api.yammer.com/user_impersonation";
		// Password grant: the user's own name and password are sent with the client id and secret.
		// The token can then act for that user on the Yammer impersonation scope.
		String cmd = "curl --request POST \"" + url + "\" --header \"Content-Type: application/x-www-form-urlencoded\" " 
				+ "--data-urlencode \"grant_type=password\" --data-urlencode \"username=" + o365UsrName + "\" "
				+ "--data-urlencode \"password=" + o365Password + "\" --data-urlencode \"scope=" + scope + "\" "
				+ "--data-urlencode \"client_id=" + clientId + "\"  --data-urlencode \"client_secret=" + clientSecret + "\"" + proxyOpts + " --max-time 60";
		
		try {
			ArrayList opLines = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
			System.err.println("[YMROperationsTest] tokenOutput received");
			// Any failure here, such as no output line or a reply without access_token, is caught
			// and logged, and the empty token is returned.
			String tokenjsonStr = getJsonResStr(opLines.get(0).toString());
			JSONArray jsonArray = new JSONArray(tokenjsonStr);
			access_Token = jsonArray.getJSONObject(0).getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,
					"Error Occured in YMROperationsTest -- getting access token -- " + e);
		}
		return access_Token;
	}
	
	/**
	 * getJsonResStr.
	 *
	 * @param jsonStr
	 * @return the string with surplus enclosing brackets removed
	 */
	public String getJsonResStr(String jsonStr) {
		// tempStr is used only to count leading "[" characters. Any trimming is taken from the
		// untouched jsonStr.
		String tempStr = jsonStr;
		int startCount = 0, endCount = 0;
		while (tempStr.startsWith("[")) {
			tempStr = tempStr.substring(1);
			startCount++;
		}
		// With n leading brackets, n-1 characters are cut from each end. Example: "[[[x]]]" has
		// n=3, so pos=2, tempStr "[x]]]" of length 5 gives endCount 3, and the result is "[x]".
		// Input with zero or one leading bracket is returned unchanged.
		if (startCount > 1) {
			int pos = startCount - 1;
			tempStr = jsonStr.substring(pos);
			endCount = tempStr.length() - pos;
			jsonStr = tempStr.substring(0, endCount);
		}
		return jsonStr;
	}

	/**
	 * getTimeDifference.
	 *
	 * @param startTime
	 * @param endTime
	 * @return the difference in milliseconds, or -5 on parse failure
	 */
	public double getTimeDifference(String startTime, String endTime) {
		// -5 stays as the result if either stamp fails to parse.
		long diff1 = -5;
		Date startDate1 = null;
		Date endDate1 = null;
		try {
			// The pattern must match getCurrentTime exactly. hh with the aa marker turns 12-hour
			// stamps back into absolute times, so a span across noon still subtracts correctly.
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
			startDate1 = formatter.parse(startTime);
			endDate1 = formatter.parse(endTime);
			diff1 = endDate1.getTime() - startDate1.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff1;
	}

	/**
	 * getCurrentTime.
	 *
	 * @return the current time formatted as dd/MM/yyyy hh:mm:ss:SSS aa
	 */
	public String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		// Millisecond precision in the stamp gives the operation timings their resolution.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
		return sdf.format(cal.getTime());
	}

	/**
	 * Rounds half up at the given number of decimals. Example: 1.2549 with 2 gives factor 100,
	 * Math.round(125.49)=125, then 1.25. A negative decimal count throws.
	 */
	public double roundTo(double value, int decimal) {
		if (decimal < 0) {
			throw new IllegalArgumentException();
		}
		long factor = (long) Math.pow(10, decimal);
		return (double) Math.round(value * factor) / factor;
	}
}
