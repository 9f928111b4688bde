package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Base of the event test of a Red Hat Enterprise Virtualization manager (RHEVMEventsTest): it
 * reads the manager's /ovirt-engine/api/events pages, as JSON (managers of the high version,
 * with the access token of RHEVTestBase) or as XML parsed into one Hashtable an event
 * ("event:id", "event:code", "event:description" ...). The client of the last request of a test
 * is kept in httpClientHash under its reporting name, for the test to shut down after its run.
 */
public class RHEVEventTestBase extends RHEVTestBase
{
	public static Hashtable httpClientHash = new Hashtable();
	public HttpClient httpclient = null;

	public RHEVEventTestBase(String[] args)
	{
		super(args);
	}

	/**
	 * The JSON answer to the API path cmd ("" when there is none). firstTime: the test's first
	 * poll, which asks the same page.
	 */
	public String executeHighVersionCommands(String cmd, boolean firstTime)
	{
		StringBuilder output = new StringBuilder();
		try {
			HttpGet httpGet = new HttpGet(isRhelSslBased + "://" + targetHost + ":" + rhelPortNo + cmd);
			httpGet.setHeader("Accept", "application/json");
			HttpResponse response = execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 401) {
				// the token expired: a new one, and the request once more
				getAuthendication();
				response = execute(httpGet);
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
				String line;
				while ((line = br.readLine()) != null) {
					output.append(line.trim());
				}
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDebugOn) {
			System.out.println("[RHEVEventTestBase] [" + reportingName + "] " + cmd + " => " + output);
		}
		return output.toString();
	}

	private HttpResponse execute(HttpGet httpGet) throws Exception
	{
		String accessToken = (String) RHEVAccessTokenHash.get(reportingName);
		httpGet.setHeader("Authorization", "Bearer " + (accessToken == null ? "" : accessToken));
		SSLContext sslcontext = SSLContext.getInstance("TLS");
		sslcontext.init(new KeyManager[0], new TrustManager[] {new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {}
			public void checkServerTrusted(X509Certificate[] chain, String authType) {}
			public X509Certificate[] getAcceptedIssuers() { return null; }
		}}, new SecureRandom());
		httpclient = HttpClientBuilder.create().setSSLContext(sslcontext).setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE).build();
		httpClientHash.put(reportingName, httpclient);
		return httpclient.execute(httpGet);
	}

	/**
	 * The events of the XML answer to the API path cmd, one Hashtable each, in the order of the
	 * answer; empty when there are none. firstTime: the test's first poll, which asks the same page.
	 */
	public ArrayList connectHttpClientAndExecuteCmd(String cmd, boolean firstTime)
	{
		String output = executeCommands(cmd);
		if (output == null || output.trim().length() == 0) {
			return new ArrayList();
		}
		return parsingValues(output.trim(), "event");
	}
}
