/*
 * Reports whether a fixed REST path answers HTTP 200, as status 100 or 0, plus the response time
 * in seconds, as one measure row. The constructor reads the credentials and the ssl setting;
 * readingOutput sends the credentials through a process-wide default Authenticator. With blank or
 * "none" credentials the constructor returns early, so ssl stays "https" and installSSL is not
 * called.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgSSL;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HrznUagStatusTest extends GenericTest {
	
	private String name = "";
	private String urlString = "";
	private String pwd = "";
	private String ssl = "https";
	/**
	 * Port is fixed here and never read from parameters.
	 */
	private int portNo = 9443;
	
	public HrznUagStatusTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		super.isNewDynamicInfoTest=true;
		name = getValueForParam("username");		
		pwd = getValueForParam("password");				
		if(name==null ||name.trim().length()==0 || pwd == null || pwd.trim().length()==0){
			System.out.println("HrznUagStatusTest Admin console username and password is empty. So called return !!!");
			return;
		} else {
			name = name.trim();
			pwd 	= pwd.trim();
			if(name.equalsIgnoreCase("none") || pwd.equalsIgnoreCase("none")){
				System.out.println("HrznUagStatusTest Admin console username and password is none. So called return.");
				return;
			}
		}
		ssl = getValueForParam("ssl");
		// "true" or "yes" in any case selects https; any other non-blank text selects http.
		if( ssl!= null && ssl.trim().length()>0 ){
			ssl = ssl.trim();
			if(ssl.equalsIgnoreCase("true")||ssl.equalsIgnoreCase("yes"))
				ssl="https";
			else
				ssl="http";			
		}
		if(ssl.equalsIgnoreCase("https")){
			installSSL();
		}
	}

	@Override
	public void computeMeasures(Hashtable paramlist) {
		try{
			// -5.0 stays as the response time when the request fails. On success, elapsed
			// milliseconds become seconds, e.g. 250 ms gives 0.25.
			double status = -5.0;	
			double responseTime = -5.0;
			long stTime=System.currentTimeMillis();
			if( readingOutput( ssl+"://"+ targetHost + ":" + portNo + "/" + "rest/v1/monitor/stats" )) { // Condition for Admin console if HTTP200 is not received then log as component Down
				status = 100.0;
				responseTime=System.currentTimeMillis()-stTime;
				if ( responseTime > 0.0) {
					responseTime =  responseTime / 1000;
				}
			} else {
				status = 0.0;
			}
			ArrayList list = new ArrayList();
			list.add(new Double(status));
			list.add(new Double(responseTime));
			addNewMeasure(list);	
		} catch (Exception ex) {
			String errorTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", errorTrace);
		}
	}

	public void installSSL(){
		try {
			EgSSL.getInstance();
			EgSSL.enableSSL();
			SSLSocketFactory sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			KeyManager[] keyManager = null;
			TrustManager[] trustManager = null;
			// Null key and trust managers make init use the platform defaults. The resulting
			// factory becomes the default for every later HttpsURLConnection in the process.
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(keyManager, trustManager, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean readingOutput(String urlString) {
		boolean result = false;
		try {
			// The default Authenticator is replaced on every call and is shared by the whole JVM.
			URLConnection.setDefaultAllowUserInteraction(true);
			ReportAuthenticator authenticator=new ReportAuthenticator();
			authenticator.setCredentials(name, pwd);
			Authenticator.setDefault(authenticator); // Setting Authentication while accessing URL
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("Cache-control", "no-cache");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// The content type is picked by a substring of the URL. The stats URL holds "monitor",
			// so it gets text/xml.
			if(urlString.indexOf("monitor")>-1)
				connection.setRequestProperty("Content-Type", "text/xml");
			else if(urlString.indexOf("config")>-1)
				connection.setRequestProperty("Content-Type", "application/json");
			// getResponseCode sends the request. Only a 10 s connect timeout is set. An
			// IOException such as a refused connection is printed and leaves the result false,
			// giving status 0.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				result = false;
			} else {
				result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void main(String args[]){
		HrznUagStatusTest obj = new HrznUagStatusTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
