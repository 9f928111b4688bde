/*
 * Checks whether a user can sign in and be found through the Yammer REST API, and times the
 * sign-in. computeMeasures needs user credentials, resolves the tenant domain and graph details
 * like the other tests, and splits the graph details on "~!~" into client id and secret.
 * getAccessToken then obtains a token with an OAuth2 password grant via curl, timed with
 * getCurrentTime and getTimeDifference. The token is used to look the user up by email, and the
 * row is 1 plus the token time in seconds when an id comes back, or 0 and 0 otherwise.
 * getJsonResStr trims extra outer brackets so that each curl response parses as a JSON array.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class YMRLoginTest extends GenericTest {

	
	

	O365Util util =O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();

	String O365_domain = "";
	String o365UsrName = "";
	String o365Password = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String runAs = "";
	/**
	 * Charset used to decode curl's output lines.
	 */
	String encoding = "ISO-8859-1";	
	String tenantName="none";
	

	public YMRLoginTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		O365_domain = "";	//will get domain from initial login.
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		tenantName=getValueForParam("Tenant_Name");
		
		// A null, blank or "none" tenant collapses to the literal "none", which the credential
		// check below relies on.
		if(tenantName != null && tenantName.trim().length()>0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		} else {
			tenantName="none";
		}
		
		//in case of non-admin user
		runAs= EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+ " powershell";	
	
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		
		// When a tenant is set but both user name and password are "none", the test stops with an
		// INFO message, since the password grant needs a real user.
		if(o365UsrName.equals("none") && o365Password.equals("none")  && !tenantName.equals("none")){
			logToErrorFile("INFO", entity, "User credentials are required for this test though it connects via modern authentication because this test simulates a user operation");
				
			return;
		}
		
		String proxyConnStr = "none";
		if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
			proxyConnStr = "http://" + prxyHost + ":" + prxyPort;
			// Static flag shared with the other tests, so the proxy script runs at most once per
			// process; this variant always uses the lib copy.
			if(O365Util.isFrstRunIE) {
				String proxyArgs = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;	
				String psCmd = "powershell.exe \"" + proxyArgs;
				if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")) {
					psCmd = runAs + " \"-file " + proxyArgs+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(psCmd);	
				O365Util.isFrstRunIE = false;
			}
		}
		
		// The domain is cached after the first successful lookup; an empty result ends the cycle
		// and is retried next time.
		if(O365_domain == null || O365_domain.equals("")) {
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam,proxyUser,proxyPass,prxyHost,prxyPort,tenantName);
			if(O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "YMRLoginTest - Please check the o365 credentials");
				return;
			}
		}
		
		String graphDetails= util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam,proxyUser,proxyPass,prxyHost,prxyPort,O365_domain);
		if(graphDetails == null || graphDetails.trim().length()<=0 || graphDetails.trim().equalsIgnoreCase("none")) {
			logToErrorFile("ERROR", entity, "YMRLoginTest - MsGraph details not found for "+O365_domain);
			return;
		}
		
		// A domain of "abc" gives the tenant abc.onmicrosoft.com, used in the token URL.
		String tenant = O365_domain+".onmicrosoft.com";
		// Graph details are expected as "clientId~!~clientSecret", with both parts trimmed.
		String clientId = graphDetails.split("~!~")[0].trim();
		String clientSecret = graphDetails.split("~!~")[1].trim();
		
		if(tenant.equals("") || clientId.equals("") || clientSecret.equals("")) {
			logToErrorFile("ERROR", entity, "YMRLoginTest - tenant or clientId or clientSecret to empty");
			return;
		}
		
		try {
			double roundTime = 0;
			String proxyArgs1 = "";

			if(prxyHost != null && prxyPort != null && !prxyHost.equals("none") && !prxyPort.equals("none")) {
				proxyArgs1 += "--proxy "+prxyHost+":"+prxyPort+" ";
			}
			if(proxyUser != null && proxyPass != null && !proxyUser.equals("none") && !proxyPass.equals("none")) {
				proxyArgs1 += "--proxy-user "+proxyUser+":"+proxyPass+"";
			}
			
			// The leading space lets the options be appended straight onto a curl command; with no
			// proxy this is a single space.
			String proxy = " " + proxyArgs1.trim();
			// Only the token request is timed, not the user lookup.
			String startTime = getCurrentTime();
			String accessToken = getAccessToken(tenant, clientId, clientSecret, proxy);
			String endTime = getCurrentTime();
			double timeDifference = getTimeDifference(startTime, endTime);
			// Milliseconds become seconds rounded to two places; for example, 1234 ms gives 1.234,
			// which rounds to 1.23.
			roundTime = roundTo((timeDifference/1000),2);
		
			long userId=0;
			// An empty token skips the lookup, so userId stays 0 and the row reports failure.
			if(!accessToken.equals("")){
				String validateUserCmd = "https://www.yammer.com/api/v1/users/by_email.json?email="+URLEncoder.encode(o365UsrName, "UTF-8");
				String curlExpression = "curl --request GET \"" + validateUserCmd + "\" --header \"Authorization: Bearer " + accessToken + "\"" + proxy + " --max-time 60";
				ArrayList curlOutput = EgUtilities.createInstance().getExecOutputLines(curlExpression,encoding);
			
				// Only the first output line is parsed; the user id is read from the first array
				// element's "id" field.
				String jsonResStr = getJsonResStr(curlOutput.get(0).toString());
				if(jsonResStr!= null && jsonResStr.trim().length()>0){
					JSONArray jsonArray = new JSONArray(jsonResStr);
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					userId = jsonObj.getLong("id");
				}
			}
			
			
			ArrayList<Double> result = new ArrayList<Double>();
			// A non-zero id gives availability 1 and the measured seconds; otherwise both values
			// are 0.
			if(userId != 0 ){
				result.add(new Double("1"));
				result.add(roundTime);
			}else{
				result.add(new Double("0"));
				result.add(new Double("0"));
			}
			addNewMeasure(result);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured in YMRLoginTest -- " + e);
		}	
		
	}

	
	/**
	 * Posts a password-grant form to the tenant's v2.0 token endpoint with the user_impersonation
	 * scope, then reads "access_token" from the first element of the parsed first output line. Any
	 * failure is logged and returns "", which computeMeasures treats as a failed login.
	 */
	public String getAccessToken(String tenant,String clientId, String clientSecret,String proxy){
		String accessToken = "";
		String tokenUrl="https://login.microsoftonline.com/"+tenant+"/oauth2/v2.0/token";
		
		String scope = "https://api.yammer.com/user_impersonation";
		try {
			String curlExpression = "curl --request POST \"" + tokenUrl + "\" --header \"Content-Type: application/x-www-form-urlencoded\" " + "--data-urlencode \"grant_type=password\" "
					+ "--data-urlencode \"username="+ o365UsrName +"\" --data-urlencode \"password="+o365Password+"\" --data-urlencode \"scope="+scope+"\" --data-urlencode"
							+ " \"client_id="+clientId+"\" "+ " --data-urlencode \"client_secret="+clientSecret+"\"" + proxy + " --max-time 60";
		
			ArrayList curlOutput = EgUtilities.createInstance().getExecOutputLines(curlExpression, encoding);
			
			String jsonResStr = getJsonResStr(curlOutput.get(0).toString());
			JSONArray jsonArray = new JSONArray(jsonResStr);
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			accessToken = jsonObj.getString("access_token");

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured in YMRLoginTest -- getting access token -- " + e);
		}
	
		return accessToken;
		
	}
	
	// strips surplus outer brackets so that a single JSON array remains
	public String getJsonResStr(String jsonResStr){
		String jsonStr;
		try {
			jsonStr = jsonResStr;
			int count = 0;
			// Counts the leading "[" characters.
			while(jsonStr.startsWith("[")){
				jsonStr = jsonStr.substring(1);
				++count;
			}
			// Zero or one leading bracket means the text is returned unchanged.
			if(count <= 1){
				return jsonResStr;
			}else{
				// For example, "[[[{...}]]]" has a count of 3, so two characters are cut from each
				// end, leaving "[{...}]"; this assumes the trailing brackets match the leading
				// ones.
				jsonResStr = jsonResStr.substring(count-1);
				jsonResStr = jsonResStr.substring(0, (jsonResStr.length()-(count-1)));
				return jsonResStr;
			}
			
		} catch (Exception e) {
			// Returning null here makes the caller's length check skip parsing, or makes JSONArray
			// throw into the caller's catch.
			e.printStackTrace();
			System.err.println("YMRLoginTest-->Error occured in getJsonResStr() - "+jsonResStr+" - "+e);
			return null;
		}
	}
	
	/**
	 * Parses both stamps with the pattern used by getCurrentTime and returns end minus start in
	 * milliseconds; if either fails to parse, -5 is returned.
	 */
	public double getTimeDifference(String loginStartTime, String loginEndTime){
		
		long difference = -5;
		Date lStTime = null;
		Date lEdTime = null;
	    try {
	    	// A 12-hour clock with an AM/PM marker and milliseconds, matching getCurrentTime so
	    	// the stamps round-trip to the millisecond.
	    	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
	    	lStTime = format.parse(loginStartTime);
	    	lEdTime = format.parse(loginEndTime);
	        difference = lEdTime.getTime() - lStTime.getTime();
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    return difference;
	}
	
	public String getCurrentTime(){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss:SSS aa");
		return sdf.format(cal.getTime());
	}

	/**
	 * Scales by 10^i, rounds to the nearest long and scales back; for example, 1.236 with i=2
	 * gives 123.6, then 124, then 1.24, and a negative i is rejected.
	 */
	public double roundTo(double d, int i) {  
        if (i < 0) throw new IllegalArgumentException();  
      
        long mask = (long) Math.pow(10.0, i);  
        double doubleValue = d * mask;  
        doubleValue = Math.round(doubleValue);  
        return (doubleValue / mask);  
    }  
}
