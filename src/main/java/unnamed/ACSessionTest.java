/*
 * Logs in to a web console over HTTP or HTTPS and reports one measure, the activeUsers value from
 * its homepage JSON. The constructor builds loginUrl from the target host, port and ssl parameter.
 * computeMeasures then runs three requests on one client in a fixed order: a GET of the main page
 * to scrape a CSRF token, a JSON login POST carrying that token, and a GET of the homepage
 * endpoint with the same token. The client is shut down through disconnectSes when the run ends,
 * whatever the outcome.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ACSessionTest extends GenericTest {
	
	public String ssl = "";
	public String loginUrl = "";
	public String  userName = "";
	public String  passWord = "";
    
  	public ACSessionTest(String argStringArray[]) {
		
		super(argStringArray);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		ssl = getValueForParam("ssl");

		if(targetHost != null && targetHost.length() > 0){
        	if(ssl != null &&(ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
            		if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0){
					    portNo = "443";
				    }
            		loginUrl = new StringBuffer().append("https://")
													.append(targetHost)
													.append(":")
													.append(portNo)
													.toString();
        	}else{
				// Any other ssl value selects plain HTTP, with 80 as the fallback port.
				if(portNo==null || portNo.equalsIgnoreCase("NULL") || portNo.length()==0){
				 	portNo = "80";
				}
            	loginUrl = new StringBuffer().append("http://")
														.append(targetHost)
														.append(":")
														.append(portNo)
														.toString();
        	}
    	}
    	
		// Missing credentials are only logged; the object is still built and computeMeasures still
		// attempts the login.
		if(userName == null || userName.length() == 0 
			|| passWord == null || passWord.length() == 0){
			logToErrorFile("Error",entity,"XenMobile Sessions - user name or password is not valid");
	    }
	}
	

	public void computeMeasures(Hashtable info) {
		// A new client per run, so cookies from an earlier run are not carried over.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{

			if(loginUrl.startsWith("https")){
	          httpClient = WebClientDevWrapper.wrapClient(httpClient);
	        }
	        
			String appControllerRedirectUrl = new StringBuffer().append(loginUrl)
															   .append("/ControlPoint/main.html")
												               .toString();
			String hostName = getHost(appControllerRedirectUrl);
			String referefeUrl = new StringBuffer().append(loginUrl)
												   .append("/ControlPoint/")
												   .toString();

			HttpGet getAppControllerRedirect = new HttpGet(appControllerRedirectUrl);
			getAppControllerRedirect.setHeader("","");
			getAppControllerRedirect.setHeader("Accept","application/json, text/javascript, */*; q=0.01");
			getAppControllerRedirect.setHeader("Accept-Encoding","gzip,deflate,sdch");
			getAppControllerRedirect.setHeader("Accept-Language","en-US,en;q=0.8");
			getAppControllerRedirect.setHeader("X-Requested\t-With","CloudGateway AJAX");
			getAppControllerRedirect.setHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
			getAppControllerRedirect.setHeader("Referer",referefeUrl);

			// This first response body is searched for the token that the next two requests send
			// in the CG_CSRFTOKEN header.
			HttpResponse appControllerCSRFTokenResponse  = httpClient.execute(getAppControllerRedirect);
			HttpEntity  respEntity = appControllerCSRFTokenResponse.getEntity();
			String respStr = EntityUtils.toString(respEntity);
			String ccsrftoken = "";
			
 			// the CSRF token is the 39 characters following the first value=" in the login page
 			if(respStr.indexOf("value=\"") > 0){
				// indexOf must be greater than 0, so a match at the very start counts as not
				// found. With the marker at 100 the token is substring(107, 146); a body too short
				// for that throws and falls to the outer catch.
				int index1  = respStr.indexOf("value=\"");
				String Token = respStr.substring(index1+7,index1+46);
				ccsrftoken = Token;
			}else{
				logToErrorFile(entity,"Error","not able to get the information from app controller login url");
				// Without a token no login is attempted; the finally block still runs after this
				// return.
				disconnectSes(httpClient);
				return;
			}

   			String appControllerLoginUrl = new StringBuffer().append(loginUrl)
      																			 .append("/ControlPoint/rest/newlogin")
				      															   .toString();

			HttpPost appControllerPost =new HttpPost(appControllerLoginUrl);

			appControllerPost.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
			appControllerPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			appControllerPost.setHeader("Accept-Language", "en-US,en;q=0.8");
			appControllerPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
			appControllerPost.setHeader("X-Requested-With", "CloudGateway AJAX");
			appControllerPost.setHeader("content-type", "application/json;charset=UTF-8");
			appControllerPost.setHeader("CG_CSRFTOKEN", ccsrftoken);
			appControllerPost.setHeader("Origin", loginUrl);
			appControllerPost.setHeader("Referer", referefeUrl);
			appControllerPost.setHeader("Connection", "keep-alive");
			appControllerPost.setHeader("Host", hostName);

			// The login body becomes {"ncglogin":{"adminid":userName,"password":passWord}}.
			JsonObject loginObj = new JsonObject();
			loginObj.addProperty("adminid", userName);
			loginObj.addProperty("password", passWord);
			JsonObject payLoadObj = new JsonObject();
			payLoadObj.add("ncglogin", loginObj);
			String payLoad = payLoadObj.toString();
			try {

				// This local named entity hides the inherited entity field only inside this try
				// block; the catch below logs with the field again.
				StringEntity entity = new StringEntity(payLoad);
				entity.setContentType("application/json");
				appControllerPost.setEntity(entity);
				HttpResponse responseLoginPage = httpClient.execute(appControllerPost);
		 		// The login reply is not parsed; consuming it releases the connection for reuse,
		 		// and any cookies it sets stay in this client's store for the homepage request.
		 		responseLoginPage.getEntity().consumeContent();

		 		// The current time in milliseconds is appended as the _ query value, e.g.
		 		// "...homepage?_=12345", so each run requests a distinct URL.
		 		long timeVal = System.currentTimeMillis();
		 		String installDetailUrlStr = new StringBuffer().append(loginUrl)
														  .append("/ControlPoint/rest/homepage?_=")
														  .toString();

		 		installDetailUrlStr = new StringBuffer().append(installDetailUrlStr)
												   .append(timeVal)
												   .toString();
 
				HttpGet clientInfoGet = new HttpGet(installDetailUrlStr);
				clientInfoGet.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
				clientInfoGet.setHeader("Accept-Encoding", "gzip,deflate,sdch");
				clientInfoGet.setHeader("Content-Type", "application/json");
				clientInfoGet.setHeader("Accept-Language", "en-US,en;q=0.8");
				clientInfoGet.setHeader("X-Requested-With", "CloudGateway AJAX");
				clientInfoGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
				clientInfoGet.setHeader("Referer", appControllerRedirectUrl);
				clientInfoGet.setHeader("CG_CSRFTOKEN", ccsrftoken);

				HttpResponse responseInstallDetailPage = httpClient.execute(clientInfoGet);
				HttpEntity  installDetailpageEntity = responseInstallDetailPage.getEntity();
		 		String appControllerResponse = EntityUtils.toString(installDetailpageEntity);
		 		JsonParser parser = new JsonParser();
				// An empty body adds no measure; a body without activeUsers makes get return null,
				// and getAsDouble then throws into the inner catch.
				if (appControllerResponse != null && appControllerResponse.length() > 0){
					JsonObject appControllerObj = (JsonObject)parser.parse(appControllerResponse);
					JsonElement activeSession = appControllerObj.get("activeUsers");

					double session = activeSession.getAsDouble();
					ArrayList measure = new ArrayList();
					measure.add(new Double(session));
					addNewMeasure(measure);
				}

		 	} catch (Exception e) {
		 		String stackStr = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity,stackStr);
				disconnectSes(httpClient);
		 	}

		} catch (Exception e) {
			String stackStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,stackStr);
		} finally {
			// Runs on every path, including the early return after a failed token lookup.
			disconnectSes(httpClient);
		}
	}	

	// returns the host:port part of the url
	private String getHost(String url)
  	{
    		if ((url == null) || (url.length() == 0))
    		{
      			return "";
    		}
    		int doubleslash = url.indexOf("//");
    		if (doubleslash == -1)
    		{
      			doubleslash = 0;
    		}
    		else
    		{
      			doubleslash += 2;
    		}
    		int end = url.indexOf('/', doubleslash);
    		end = end >= 0 ? end : url.length();

    		return url.substring(doubleslash, end);
  	}

	public void disconnectSes(DefaultHttpClient httpClient){
 		 try{
 		 	// A null client is ignored; shutting down the connection manager closes its
 		 	// connections, and any failure is only logged.
 		 	if(httpClient !=null){
 		 		httpClient.getConnectionManager().shutdown();
 		 	}
 		 }catch(Exception e){
 		 	logToErrorFile("Error",entity,"unable to close the connection for App COntroller Session test");
 		 }
 	}
	
}
