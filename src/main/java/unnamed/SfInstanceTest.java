/*
 * Reports the service status and the next planned maintenances of the Salesforce instance that
 * hosts an account. computeMeasures posts the username and password to the web login form and
 * derives an instance name from the host of each redirect Location header; a configured
 * instance_name replaces that name for the lookups. getUrlDocument then fetches the instance's
 * status and maintenance list as JSON. The nearest upcoming maintenances become records in
 * ddInstanceList, minus those already reported on the previous call, which RetainInstanceList
 * carries between calls. The HTTP client is shut down in a finally block, and the four measures
 * reach addNewMeasure even after an error.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SfInstanceTest extends GenericTest {


	private String  username = "";
	private String  password = "";
	private String  instance = "";

	/**
	 * ddInstanceList holds "~!~"-joined maintenance records for the current call;
	 * RetainInstanceList keeps the full record list from the last call so that repeats can be
	 * filtered out.
	 */
	public ArrayList ddInstanceMsg = new ArrayList();
	public ArrayList ddInstanceList = new ArrayList();
	public ArrayList RetainInstanceList = new ArrayList();

	/**
	 * Static, so every instance shares it; the double-checked block in the constructor fills it
	 * from EgTesterInfo under a lock on sync0 while it is still empty.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	public SfInstanceTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) { 
					EgTesterInfo tfc = new EgTesterInfo("agent");
					fieldSep = tfc.getDDSeparator1();
				}
			}
		}

		username = getValueForParam("email");
		password = getValueForParam("password");
		instance  = getValueForParam("instance_name");

		// Invalid credentials are only logged; the object is still built.
		if((username==null)||(username.trim().length()==0)||(username.equalsIgnoreCase("NULL"))||(username.equalsIgnoreCase("none"))){
			logToErrorFile("Error",entity,"User Name is not valid ..");
			return;
		}		
		if((password==null)||(password.trim().length()==0)||(password.equalsIgnoreCase("NULL"))||(password.equalsIgnoreCase("none"))){
			logToErrorFile("Error",entity,"Password is not valid ..");
			return;
		}
	}

	public void computeMeasures(Hashtable domainConfig) {
		ddInstanceMsg = new ArrayList();
		ddInstanceList = new ArrayList();
		ArrayList salesInstanceAccuracyElArry = new ArrayList();



		String ddUrlTitle="";
		double sfSystemHealth =0;
		double sfMaintenanceInfoCount = -5;
		double sfMaintenanceCall = -5;
		double lastMaintananceDate = 0;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		try{

			long dt = System.currentTimeMillis();
			Date date = new Date(dt);
			SimpleDateFormat myformat = new SimpleDateFormat("MMM-yyyy");
			myformat.setTimeZone(TimeZone.getTimeZone("UTC"));
			myformat.format(date);

			SimpleDateFormat myformat_hourly = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			myformat_hourly.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The current time is formatted to the minute in UTC and then reparsed by the
			// Date(String) constructor, which reads the text in the JVM's default time zone. The
			// result is the reference point for upcoming maintenances.
			long currDtTime = (new Date(myformat_hourly.format(date))).getTime();

			SimpleDateFormat myformat_hourly_localdate = new SimpleDateFormat("MMM dd yyyy HH:mm");

			SimpleDateFormat myformat_dt = new SimpleDateFormat("M/d/yy");
			myformat_dt.setTimeZone(TimeZone.getTimeZone("UTC"));
			myformat_dt.format(date);

			//-------------------------------------------------------LOGIN
			String	 loginPostUrl = "https://login.salesforce.com/";


			// Browser-like headers and the form fields below mimic a user signing in on the login
			// page.
			HttpPost httppost = new HttpPost(loginPostUrl);
			httppost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httppost.setHeader("Accept-Encoding", "gzip,deflate,sdch");;
			httppost.setHeader("Accept-Language", "en-US,en;q=0.8");
			httppost.setHeader("User-Agent",   "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httppost.setHeader("Origin",   "https://login.salesforce.com");
			httppost.setHeader("Referer",  "https://login.salesforce.com/");
			httppost.setHeader("Host",     "login.salesforce.com");
			httppost.setHeader("Connection", "keep-alive"); 

			//Set the parameter required to logging to other website

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			//Setting the parameters into the request.
			nvps.add(new BasicNameValuePair("un", username));
			nvps.add(new BasicNameValuePair("width","1366"));
			nvps.add(new BasicNameValuePair("height","768"));	
			nvps.add(new BasicNameValuePair("hasRememberUn","true"));
			nvps.add(new BasicNameValuePair("startURL",""));
			nvps.add(new BasicNameValuePair("loginURL",""));
			nvps.add(new BasicNameValuePair("loginType",""));
			nvps.add(new BasicNameValuePair("useSecure","true"));
			nvps.add(new BasicNameValuePair("local",""));
			nvps.add(new BasicNameValuePair("lt","standard"));
			nvps.add(new BasicNameValuePair("qs",""));
			nvps.add(new BasicNameValuePair("oauth_token",""));
			nvps.add(new BasicNameValuePair("oauth_callback",""));
			nvps.add(new BasicNameValuePair("login",""));
			nvps.add(new BasicNameValuePair("serverid",""));
			nvps.add(new BasicNameValuePair("display","page"));
			// Both un and username carry the username, and pw carries the password.
			nvps.add(new BasicNameValuePair("username", username));
			nvps.add(new BasicNameValuePair("pw", password));
			nvps.add(new BasicNameValuePair("Login",""));
			nvps.add(new BasicNameValuePair("rememberUn","on"));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);
			httppost.setEntity(entity);
			// Only the Location headers of this response are used; they name the page the login
			// redirects to, whose host begins with the instance name.
			HttpResponse response = httpclient.execute(httppost);

			//---------------------GET THE InstanceName-------------------------------AND STATUS

			Header[] location = response.getHeaders("Location");

			// Each Location header is handled on its own, but ddInstanceList and
			// lastMaintananceDate carry over from one header to the next.
			for (int i=0;i<location.length;i++){

				String data =  location[i].getValue().toString();
				// Dropping the query string and letting getHost strip the scheme and path leaves
				// the host, so a host whose first label is abc12 yields the instance name ABC12.
				String locData = data.substring(0,data.indexOf('?'));
				String token = "";
				token = getHost(locData);
				String instanceName = token.substring(0,token.indexOf('.')).trim().toUpperCase();
				if((instanceName==null) || (instanceName.length() == 0)){
					continue;
				}

				String statusUrl = "https://api.status.salesforce.com/v1/instances/"+instanceName+"/status/preview?locale=en";
				org.jsoup.nodes.Document doc = null;
				// The derived name is used only when instance_name is unset; otherwise the first
				// fetch is skipped and the configured name is queried. If neither fetch returns a
				// document, doc.body() throws and the outer catch logs it, leaving the default
				// measures.
				if((instance==null)||(instance.trim().length()==0)||(instance.equalsIgnoreCase("NULL"))||(instance.equalsIgnoreCase("none"))){
					//------------------CALL THE LINK TO GET REASON AND SEVERITY
					doc = getUrlDocument(statusUrl);
				}

				if(doc == null){
					if((instance !=null) && (instance.trim().length() > 0)&& (!instance.equalsIgnoreCase("NULL")) && (!instance.equalsIgnoreCase("none"))){
						statusUrl = "https://api.status.salesforce.com/v1/instances/"+instance+"/status/preview?locale=en";
						System.err.println("SfInstanceTest-->  statusUrl 179: "+statusUrl);
						doc = getUrlDocument(statusUrl);
					}
				}

				// Jsoup wraps the JSON reply as page text, so the body text is the raw JSON.
				String json_response = doc.body().text().toString();
				JSONParser parser=new JSONParser();
				JSONObject status_object = (JSONObject)parser.parse(json_response);
				String	status = status_object.get("status").toString().trim();

				// The status maps to a health code: ok 5, informational 4, maintenance 3, degraded
				// 2, distribution 1, and any other value 6.
				if (status.equalsIgnoreCase("ok"))
					sfSystemHealth = 5;
				else if (status.equalsIgnoreCase("informational"))
					sfSystemHealth = 4;
				else if (status.equalsIgnoreCase("maintenance"))
					sfSystemHealth = 3;
				else if (status.equalsIgnoreCase("degraded"))
					sfSystemHealth = 2;
				else if (status.equalsIgnoreCase("distribution"))
					sfSystemHealth = 1;
				else 
					sfSystemHealth = 6;

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date maintaineceDate = new Date();
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				sdf.format(date);

				// Asks for maintenances starting from today's UTC date in yyyy-MM-dd form; the
				// same instance_name override applies as for the status lookup.
				String maintainsEvngtUrl = "https://api.status.salesforce.com/v1/maintenances?instance="+instanceName+"&locale=en&&startTime="+sdf.format(date);
				org.jsoup.nodes.Document  doc_instnce = null;

				if((instance==null)||(instance.trim().length()==0)||(instance.equalsIgnoreCase("NULL"))||(instance.equalsIgnoreCase("none"))){
					doc_instnce =  getUrlDocument(maintainsEvngtUrl);	
				}

				if(doc_instnce == null){
					if((instance !=null) && (instance.trim().length() > 0)&& (!instance.equalsIgnoreCase("NULL")) && (!instance.equalsIgnoreCase("none"))){
						maintainsEvngtUrl = "https://api.status.salesforce.com/v1/maintenances?instance="+instance+"&locale=en&&startTime="+sdf.format(date);
						System.err.println("SfInstanceTest-->  maintainsEvngtUrl 215: "+maintainsEvngtUrl);
						doc_instnce = getUrlDocument(maintainsEvngtUrl);
					}
				}
				String instance_response = doc_instnce.body().text().toString();
				parser=new JSONParser();
				// Each array element is one maintenance with plannedStartTime, plannedEndTime, id,
				// name, message, additionalInformation and serviceKeys.
				JSONArray instace_array = (JSONArray)(JSONArray)parser.parse(instance_response);
				Iterator ite = instace_array.iterator();
				// isSecond means no qualifying event has been seen yet; the first such event seeds
				// min_hr_diff.
				long min_hr_diff = 0; 
				boolean isSecond = true;
				JSONObject instance_object = null;
				// The 'Z' is matched literally and no zone is set, so timestamps are read in the
				// JVM's default time zone.
				SimpleDateFormat sdf_nw = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


				while (ite.hasNext()){
					JSONObject a_instace_object = (JSONObject)ite.next();
					String pSdateString = (String)a_instace_object.get("plannedStartTime");
					String pEdateString = (String)a_instace_object.get("plannedEndTime");
					long  pSdate = sdf_nw.parse(pSdateString).getTime();
					long  pEdate = sdf_nw.parse(pEdateString).getTime();

					// Only maintenances starting at or after the reference minute count; past ones
					// are skipped.
					if(pSdate>=currDtTime) {
						long hr_diff = pSdate - currDtTime;

						if (isSecond){
							min_hr_diff = hr_diff;
							isSecond = false;
						}

						// An event that starts at the same time as, or sooner than, the closest
						// one so far becomes the new minimum; events farther out are ignored.
						if(min_hr_diff >= hr_diff){
							min_hr_diff = hr_diff;
							String maintainanceId = a_instace_object.get("id").toString();
							String maintainanceName = (String)a_instace_object.get("name");
							String eventStatus = (String)((JSONObject)a_instace_object.get("message")).get("eventStatus");
							String message = (String)a_instace_object.get("additionalInformation");
							if((message!=null)&&(message!="")){	
								// Removes right single quotation marks from the text.
								message = message.replace("\u2019","");
							}
							// The text form of the service key list loses its brackets, so [A, B]
							// becomes A, B.
							String servicekey = (((List)a_instace_object.get("serviceKeys")).toString()).replace("[", "");
							servicekey = servicekey.replace("]", "");
							String  availability = (String)((JSONObject)a_instace_object.get("message")).get("availability");
							String maintenanceType = (String)((JSONObject)a_instace_object.get("message")).get("maintenanceType");
	

							String ddMsg="";

							// Field order: id, planned start, planned end, service keys, name,
							// additional information, availability, maintenance type, event
							// status.
							ddMsg = maintainanceId+"~!~"+
									pSdateString+"~!~"+
									pEdateString+"~!~"+
									servicekey+"~!~"+
									maintainanceName+"~!~"+
									message+"~!~"+
									availability+"~!~"+
									maintenanceType+"~!~"+
									eventStatus;



							instance_object = (JSONObject)a_instace_object;
							double dayDifference = 0;
							// 86400000 ms make one day; rounded to one decimal, this value is
							// reported as the days until the nearest maintenance.
							dayDifference = min_hr_diff/86400000.0; // 1000*60*60*24
							dayDifference = Math.round(dayDifference * 10.0) / 10.0;


							// The list keeps only records with the same rounded distance: an equal
							// dayDifference appends, and a new one clears the list first. For
							// example, 183600000 ms is 2.125 days, rounded to 2.1. A second event
							// at 2.1 is added, and a later one at 1.4 replaces both.
							if((ddMsg!=null)){
								if(lastMaintananceDate == dayDifference){
									ddInstanceList.add(ddMsg);
								}else{
									lastMaintananceDate = dayDifference;
									ddInstanceList.clear();
									ddInstanceList.add(ddMsg);
								}
							}

						}
					}
				}
			}

			// Only new records are reported: entries seen on the previous call are removed, and
			// the full current list is kept for the next call. For example, previous [A, B] and
			// current [B, C] leave ddInstanceList as [C] and RetainInstanceList as [B, C]. An
			// exception earlier in the try block leaves RetainInstanceList unchanged.
			ArrayList clonedInstanceList = (ArrayList)ddInstanceList.clone();
			ddInstanceList.removeAll(RetainInstanceList);

			RetainInstanceList.clear();
			RetainInstanceList = (ArrayList)clonedInstanceList.clone();


		} catch (Exception e) {
			String messageStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,messageStr);	
		}
		finally{

			// Runs after success and failure alike, so the client's connections are closed on
			// every call.
			disconnectApps(httpclient);    

		}

		// Measure order is health code, maintenance call, maintenance info count, days to the
		// nearest maintenance; health and days stay 0 if nothing was read.
		salesInstanceAccuracyElArry.add(new Double(sfSystemHealth));		
		salesInstanceAccuracyElArry.add(new Double(sfMaintenanceCall));
		salesInstanceAccuracyElArry.add(new Double(sfMaintenanceInfoCount));
		salesInstanceAccuracyElArry.add(new Double(lastMaintananceDate));
		addNewMeasure(salesInstanceAccuracyElArry);
	}
	/**
	 * Returns the text between "//" and the next '/', or from the start when there is no "//".
	 * "a//b/c" gives "b", and null or empty input gives "".
	 */
	private String getHost(String url) {

		if (url == null || url.length() == 0) return "";
		int doubleslash = url.indexOf("//");
		if (doubleslash == -1) doubleslash = 0;
		else doubleslash += 2;
		int end = url.indexOf('/', doubleslash);
		end = end >= 0 ? end : url.length();
		return url.substring(doubleslash, end);
	}

	/**
	 * Sends a GET with a 10-second timeout and accepts any content type, so JSON replies load.
	 * Every failure is logged and returns null, and a 404 also logs a hint to set instance_name in
	 * the test configuration.
	 */
	private org.jsoup.nodes.Document  getUrlDocument(String url ){
		org.jsoup.nodes.Document doc = null;
		try{
			doc = Jsoup.connect(url)
					.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36")
					.referrer("https://login.salesforce.com/")
					.timeout(10000)
					.ignoreContentType(true)
					.get();

		}catch (org.jsoup.HttpStatusException hse) {

			if (hse.getStatusCode() == 404) {
				logToErrorFile("Error",entity,"Provide instance name in test config page, please find the instance name using this url - https://status.salesforce.com/search/<DOMAIN-NAME>");
				doc = null;
				hse.printStackTrace();
			} else {
				String messageStr = EgInstallInfo.getStackTraceAsString(hse);
				logToErrorFile("Error",entity,messageStr);
				doc = null;
				hse.printStackTrace();
			}

		} catch (Exception e) {
			String messageStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,messageStr);	
			doc = null;
		}
		return doc;
	}

	/**
	 * Replaces every literal occurrence of findStr from left to right; replace("a-b-c", "-", "+")
	 * returns "a+b+c".
	 */
	private String replace(String str, String findStr,String repStr) {
		StringBuffer retStr = new StringBuffer();
		while ( str.indexOf(findStr) > -1 ) {
			retStr.append(str.substring(0, str.indexOf(findStr)) + repStr);
			str = str.substring(str.indexOf(findStr) + findStr.length() , str.length());
		}
		if (str.length() > 0 )
			retStr.append(str);
		return retStr.toString();

	}

	/**
	 * Shutting down the connection manager closes the client's connections; a failure is logged,
	 * not thrown.
	 */
	public void disconnectApps(DefaultHttpClient httpclient ) {
		try {
			if(httpclient !=null){
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception ignored) {
			logToErrorFile("Error",entity,"unable to close the connection for App controller application test class");
		}
	}

	/**
	 * Resets the per-call lists but keeps RetainInstanceList, so repeats are still filtered on the
	 * next call.
	 */
	public void freeTest() {
		//clear the elements
		this.ddInstanceList = new ArrayList();
		this.ddInstanceMsg = new ArrayList();
	}
}
