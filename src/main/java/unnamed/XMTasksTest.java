/*
 * Reports cluster task states by logging in to the server's web console with browser-like
 * requests, fetching a task page and scraping its table. The constructor builds the URLs from the
 * host, port, ssl flag and paths read from eg_tests.ini. computeMeasures logs in with a form post
 * and fetches the page on the same client, so the session cookie carries over. It then logs out
 * and turns each table row into a completed flag and an age in hours, keyed by member and task ID.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class XMTasksTest extends GenericTest {

	String ssl = "";
	String userName = "";
	String passWord = "";
	String Host = "";
	String baseUrl = "";
	String loginUrl = "";
	String loginReferer = "";
	String taskPageUrl = "";
	String taskReferer = "";
	String logoutUrl = "";
	Hashtable ddHash = new Hashtable();
	/**
	 * Start dates in the task table must match this pattern, down to milliseconds; a date that
	 * fails to parse is recorded as -5.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Constructor
	 * 
	 * @param testParam
	 *            test parameters.
	 */
	public XMTasksTest(String[] testParam) {
		super(testParam);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		userName = getValueForParam("user_name");
		if (userName == null || userName.equals("")) {
			userName = getValueForParam("username");
		}
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		// ssl true or yes selects https with default port 4443, otherwise http with 80. A port
		// that is null, empty or NULL counts as missing.
		if ((targetHost != null) && (targetHost.length() > 0)) {
			if (ssl != null
					&& (ssl.equalsIgnoreCase("true") || ssl
							.equalsIgnoreCase("yes"))) {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0) {
					portNo = "4443";
				}
				baseUrl = "https://" + targetHost + ":" + portNo;
			} else {
				if (portNo == null || portNo.equalsIgnoreCase("NULL")
						|| portNo.length() == 0) {
					portNo = "80";
				}
				baseUrl = "http://" + targetHost + ":" + portNo;
			}
		}

		if (userName != null && userName.length() != 0 && passWord != null
				&& passWord.length() != 0) {
			// The login, logout and help paths come from one section of eg_tests.ini and are
			// appended to baseUrl, so they must begin with a slash.
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
					+ "/agent/config/eg_tests.ini");
			String loginRef = iniFile.getValue("XenMobile10Fields",
					"login_referer");
			String loginUrll = iniFile
					.getValue("XenMobile10Fields", "login_url");
			String logoutUrll = iniFile
					.getValue("XenMobile10Fields", "logout_url");
			String minitorJsp = iniFile
					.getValue("XenMobile10Fields", "help_url");

			Host = targetHost + ":" + portNo;
			loginReferer = baseUrl + loginRef;
			loginUrl = baseUrl + loginUrll;

			// The task page sits in the same directory as the configured help page: a help_url of
			// /x/y/help.jsp gives baseUrl plus /x/y/help-multinode.jsp. Without a slash, the file
			// name is appended straight to baseUrl.
			taskPageUrl = baseUrl
					+ minitorJsp
							.substring(0, minitorJsp.lastIndexOf("/") + 1)
					+ "help-multinode.jsp";
			taskReferer = baseUrl + minitorJsp;
			logoutUrl = baseUrl + logoutUrll;
		} else {
			logToErrorFile("Error:", entity,
					"Invalid UserName (or) Password");
		}
	}

	/**
	 * Method to get metrics
	 * 
	 * @param paramHashtable
	 *            test parameters.
	 */
	public void computeMeasures(Hashtable paramHashtable) {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {

			if (baseUrl.startsWith("https")) {
				httpClient = WebClientDevWrapper.wrapClient(httpClient);
			}

			String xenMobileResponse = XenMobileLogin(httpClient);
			// Login counts as failed on an empty response, or on one containing Error report after
			// its first character.
			if (xenMobileResponse == null || xenMobileResponse.length() == 0
					|| xenMobileResponse.indexOf("Error report") > 0) {
				logToErrorFile("Error:", entity, "XenMobile login failed");
				disconnect(httpClient);
				return;
			}
			String taskDetails = getTasks(httpClient);
			if (taskDetails == null || taskDetails.length() == 0) {
				logToErrorFile("Error:",
						entity,
						"Failed to get cluster tasks detail from XenMobile");
				logout(httpClient);
				disconnect(httpClient);
				return;
			}
			// The session is closed before parsing, since the rest works only on the fetched text.
			logout(httpClient);
			disconnect(httpClient);

			String necessaryDetails = "";
			// Parsing starts at the first occurrence of Tasks; if that word is absent or sits at
			// index 0, nothing is recorded.
			int index1 = taskDetails.indexOf("Tasks");
			Document doc;

			if (index1 > 0) {
				necessaryDetails = taskDetails.substring(index1);
				// Each </td> becomes the marker ~!~ and each <td> is dropped, so after Jsoup
				// parsing each row's text holds its cells separated by markers.
				necessaryDetails = replace(necessaryDetails, "</td>", "~!~");
				necessaryDetails = replace(necessaryDetails, "<td>", "");
				doc = Jsoup.parse(necessaryDetails);
				Elements rows = doc.getElementsByTag("tr");
				int totalRows = rows.size();
				String eachRow = "";
				double isCompleted, usr_timeout;
				// Row 0 is skipped as the header.
				for (int i = 1; i < totalRows; i++) {
					eachRow = rows.get(i).toString();
					// StringTokenizer treats ~ and ! each as a separate delimiter, so a run of
					// markers collapses and an empty cell yields no token. Rows with fewer than
					// five tokens are ignored.
					StringTokenizer strTok = new StringTokenizer(eachRow, "~!~");
					if (strTok.countTokens()<5) {
						continue;
					}
					isCompleted = 0.0;
					usr_timeout = -5;
					// skip the first cell
					strTok.nextToken();
					// The next four tokens are read in column order: task ID, member, status and
					// start date.
					String taskID = strTok.nextToken().trim();
					String member = strTok.nextToken().trim();
					String status = strTok.nextToken().trim();
					String startDate = strTok.nextToken().trim();
					try {
						long milliSecs1 = sdf.parse(startDate).getTime();
						// Elapsed whole hours, using integer division on milliseconds: a task
						// started 150 minutes ago gives 9,000,000 / 3,600,000 = 2.
						usr_timeout = (System.currentTimeMillis() - milliSecs1) / (60 * 60 * 1000);
					} catch (ParseException pe) {
						usr_timeout = -5;
					}
					// Only the status COMPLETED, in any case, gives 1.0; every other status leaves
					// 0.0.
					if (status.equalsIgnoreCase("COMPLETED")) {
						isCompleted = 1.0;
					}
					// Member and task ID joined by !, for example node1!42, so the same task ID on
					// different members stays distinct.
					String key = member + "!" + taskID;
					Double isCompletedD = new Double(isCompleted);
					Double timeoutD = new Double(usr_timeout);
					ArrayList<Double> arrayList = new ArrayList<Double>();
					arrayList.add(isCompletedD);
					arrayList.add(timeoutD);
					addNewMeasure(key, arrayList);
				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, errMsg);
		} finally {
			disconnect(httpClient);
		}
	}

	/**
	 * Posts login and password as a form, with AJAX-style headers and Origin and Referer set to
	 * the console's own URLs. Returns the body, or an empty string if anything throws. In the
	 * catch, entity refers to the inherited field, because the local entity exists only inside the
	 * try block.
	 */
	private String XenMobileLogin(DefaultHttpClient httpClient) {

		String responseString = "";
		try {
			HttpPost post = new HttpPost(loginUrl);
			post.setHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			post.setHeader("Accept-Encoding", "gzip, deflate");
			post.setHeader("Accept-Language", "en-US,en;q=0.");
			post.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			post.setHeader("X-Requested-With", "XMLHttpRequest");
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			post.setHeader("Origin", baseUrl);
			post.setHeader("Referer", loginReferer);
			post.setHeader("Connection", "keep-alive");
			post.setHeader("Host", Host);

			List params1 = new ArrayList();
			params1.add(new BasicNameValuePair("login", userName));
			params1.add(new BasicNameValuePair("password", passWord));
			post.setEntity(new UrlEncodedFormEntity(params1));

			HttpResponse response = httpClient.execute(post);
			HttpEntity entity = response.getEntity();
			responseString = EntityUtils.toString(entity);

			if (entity != null) {
				return responseString;
			} else {
				return null;
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, errMsg);
		}
		return responseString;
	}

	/**
	 * Relies on the session cookie from the preceding login on the same client. Returns the
	 * trimmed body, or an empty string after logging on any exception.
	 */
	private String getTasks(DefaultHttpClient httpClient) {

		String responseString = "";
		try {
			HttpGet request = new HttpGet(taskPageUrl);
			request.setHeader("Host", Host);
			request.setHeader("Connection", "keep-alive");
			request.setHeader("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			request.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36/XMAPP7");
			request.setHeader("Accept-Encoding", "gzip, deflate, sdch");
			request.setHeader("Accept-Language", "en-US,en;q=0.8");
			request.setHeader("Referer", taskReferer);

			HttpResponse httpResponse = httpClient.execute(request);
			HttpEntity entity = httpResponse.getEntity();
			responseString = EntityUtils.toString(entity).trim();

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, errMsg);
		}
		return responseString;
	}

	private void logout(DefaultHttpClient httpClient) {

		try {
			// The current time in milliseconds is appended directly to the configured logout URL,
			// so each request URL differs; the response body is not read.
			String requestUrl = logoutUrl + System.currentTimeMillis();
			HttpGet request = new HttpGet(requestUrl);
			request.setHeader("Accept",
					"application/json, text/javascript, */*; q=0.01");
			request.setHeader("Accept-Encoding", "gzip, deflate");
			request.setHeader("Accept-Language", "en-US,en;q=0.5");
			request.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 5.1; rv:36.0) Gecko/20100101 Firefox/36.0/XMAPP7");
			request.setHeader("X-Requested-With", "XMLHttpRequest");
			request.setHeader("Host", Host);
			request.setHeader("Referer", loginReferer);
			HttpResponse httpResponse = httpClient.execute(request);
			HttpEntity entity = httpResponse.getEntity();

		} catch (Exception e) {
			logToErrorFile("Error:", entity, "Failed to logout from XenMobile");

		}
	}

	/**
	 * Shuts down the client's connection manager. A null client is ignored, and a failure is only
	 * logged.
	 */
	public void disconnect(DefaultHttpClient httpClient) {
		try {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			logToErrorFile("Error:", entity,
					"Unable to close the xenmobile connection");

		}
	}

	/**
	 * Replaces every occurrence, for example turning a</td>b</td> into a~!~b~!~ when </td> is
	 * replaced by ~!~.
	 */
	private String replace(String oldString, String exitsString,
			String replString) {
		String oldString1 = oldString;
		StringBuffer newString = new StringBuffer();
		while (oldString1.indexOf(exitsString) > -1) {
			newString.append(oldString1.substring(0,
					oldString1.indexOf(exitsString))
					+ replString);
			oldString1 = oldString1.substring(oldString1.indexOf(exitsString)
					+ exitsString.length(), oldString1.length());
		}

		if (oldString1.length() > 0) {
			newString.append(oldString1);
		}
		return newString.toString();
	}

	/**
	 * Method to free test
	 */
	public void freeTest() {
		// Replaces ddHash with a new empty table.
		ddHash = new Hashtable();
	}
}
