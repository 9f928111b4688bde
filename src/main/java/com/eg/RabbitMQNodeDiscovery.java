/*
 * Fetches a JSON overview from an HTTP /api/overview endpoint using basic authentication, then
 * turns its "contexts" array into a map from each node's host part to that host's resolved IP
 * address. The constructor builds the URL and the Authorization value once. executeAPIRequest gets
 * the body from getJSONDataFromURL and parses it with getRabbitMQClusterOverview. The request runs
 * on a RabbitMQConnectionThread while the calling thread polls that thread's done flag in
 * checkForTimeout, and the caller reads the thread's code and responseString only after done is
 * true. When SSL is selected, each fetch first installs a JVM-wide default HTTPS socket factory
 * whose trust checks go to the platform's default X509TrustManager.
 */
package com.eg;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class RabbitMQNodeDiscovery {
	private String user;
	private String password;
	private String host;
	private String port;
	private String ssl = null;
	private static final int DEFAULT_CONNECTION_TIMEOUT = 15 * 1000; // 15 seconds
	private static final int DEFAULT_READ_TIMEOUT = 60 * 1000; // 60 seconds

	private static final String METHOD_GET = "GET";
	private static final String AUTHORIZATION_KEY = "Authorization";
	private static final String CONTENT_TYPE_KEY = "Content-Type";
	private static final String CONTENT_TYPE_VALUE = "application/json";
	private static final String CACHE_CONTROL_KEY = "Cache-Control";
	private static final String CACHE_CONTROL_VALUE = "no-cache";

	// Complete Authorization header value, set by the constructor and sent unchanged on every
	// request.
	private String token = null;
	// Decides whether enableSSLForRabbitMQRESTAPI changes the default HTTPS socket factory.
	private boolean isSSL = false;
	private String urlStr = null;
	// Written both by the polling methods and by RabbitMQConnectionThread from its own thread.
	private String logMessage = "";

	public RabbitMQNodeDiscovery(String host, String port, String user, String password, String ssl) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.ssl = ssl;

		// Only "false" or "no", in any case, select plain HTTP; any other value, such as "true" or
		// "yes", selects HTTPS. A null ssl throws NullPointerException here.
		if (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no")) {
			isSSL = false;
			this.urlStr = "http://" + host + ":" + port + "/api/overview";

		} else {
			isSSL = true;
			this.urlStr = ("https://" + host + ":" + port + "/api/overview");

		}
		System.out.println("URL " + urlStr);
		// Example: user "u" and password "p" give "u:p", which Base64-encodes to "dTpw", so the
		// token is "Basic dTpw".
		this.token = createBasicAuthToken(user, password);
	}

	private String createBasicAuthToken(String user, String password) {
		String authStr = user + ":" + password;
		// getBytes uses the platform default charset, so the bytes of non-ASCII credentials depend
		// on that charset.
		byte[] encode = Base64.encodeBase64(authStr.getBytes());
		String encodeAuth = new String(encode);
		return "Basic " + encodeAuth;
	}

	// Returns null when no body was received; otherwise returns getRabbitMQClusterOverview's
	// result, which is itself null for a blank body.
	public Hashtable executeAPIRequest() {
		Hashtable measureDataList = null;
		String responseString = getJSONDataFromURL(urlStr, host, port);
		if (responseString != null) {
			System.out.println("responseString " + responseString);
			measureDataList = getRabbitMQClusterOverview(responseString);
			System.out.println("getMeasureDataList " + measureDataList);
			return measureDataList;
		}
		return null;
	}

	// Returns the response body, including the error body when the status is not 200. Returns null
	// if the URL is malformed, the connection cannot be opened or configured, or the worker does
	// not finish in time.
	public String getJSONDataFromURL(String urlString, String host, String port) {

		URL url = null;
		HttpURLConnection connection = null;
		String str = null;
		String methodName = "[getJSONDataFromURL] :";

		// Must run before openConnection, because a new HttpsURLConnection takes the default
		// socket factory that is in place when it is created.
		enableSSLForRabbitMQRESTAPI();

		try {
			// With a null context URL, urlString has to be an absolute URL.
			url = new URL(null, urlString);

			System.out.println("" + methodName + " Endpoint URL  :" + url);
		} catch (MalformedURLException e) {
			System.out.println("" + methodName + " MalformedURLException " + e);

			e.printStackTrace();
			return null;
		}
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			System.out.println("HttpURLConnection  error " + e);

			e.printStackTrace();

			return null;
		}
		try {

			connection.setRequestMethod(METHOD_GET);
		} catch (ProtocolException e) {
			System.out.println("Your HTTP connection does not support  setRequestMethod " + e);

			e.printStackTrace();

			return null;
		}

		// adding token to authenticate the API
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
		connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
		connection.addRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE);
		connection.setRequestProperty(AUTHORIZATION_KEY, token);
		connection.setRequestProperty(CACHE_CONTROL_KEY, CACHE_CONTROL_VALUE);
		// The thread's constructor starts it, so the request is already running when polling
		// begins.
		RabbitMQConnectionThread connectionThread = new RabbitMQConnectionThread(this, connection, methodName);
		// True only if the worker reached the end of run and set done; a worker that fails early
		// or hangs gives false once the limit is reached.
		boolean finished = checkForTimeout(connectionThread);
		int code = 0;
		if (finished) // thread has died
		{
			// These public fields are read only after done was seen, because done is the last
			// field the worker sets.
			code = connectionThread.code;
			if (code != HttpURLConnection.HTTP_OK) {
				System.out.println("Invalid response code: " + code);
			}
			str = connectionThread.responseString;

		}

		// On a timeout str stays null. A non-200 response is logged here but its body is still
		// returned.
		if (!finished || code != HttpURLConnection.HTTP_OK) {
			System.out.println("Timing out or invalid response code:" + code);

			// if result is not known finished value will be false

		}

		// Also runs after a timeout, which releases the connection the stopped worker was using.
		connection.disconnect();

		System.out.println("" + methodName + " Final Response for the given URL  :" + str);

		return str;
	}

	// Does nothing unless isSSL is set. Otherwise builds an "SSL" context around
	// RabbitMQX509TrustManager and makes its socket factory the default for every later
	// HttpsURLConnection in the JVM. If getInstance or init throws, the method returns and the
	// previous default stays in place.
	void enableSSLForRabbitMQRESTAPI() {

		if (isSSL) {
			EgSSL sunSSL;
			sunSSL = EgSSL.getInstance();
			sunSSL.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

			SSLContext ctx = null;
			KeyManager[] keyManagers = null;

			TrustManager[] wrappedTrustManagers = new TrustManager[] { new RabbitMQX509TrustManager() };

			try {
				ctx = SSLContext.getInstance("SSL");

			} catch (NoSuchAlgorithmException nsae) {
				logMessage = ("[enableSSLForRabbitMQRESTAPI]");
				nsae.printStackTrace();
				return;
			}

			try {
				// No key managers are given, so init searches the installed providers for the key
				// manager factory.
				ctx.init(keyManagers, wrappedTrustManagers, new SecureRandom());

			} catch (KeyManagementException kme) {
				logMessage = ("[enableSSLForRabbitMQRESTAPI]");

				kme.printStackTrace();
				return;
			}

			// HTTPS
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		}

	}

	// Accepts every host name.
	class RabbitMQHostnameVerifier implements HostnameVerifier {
		public boolean verify(String arg0, SSLSession arg1) {
			return true;
		}

		public boolean verify(String urlHostName, String certHostName) {
			return true;
		}
	}

	// Leaves every certificate decision to the platform's default X509TrustManager, which is
	// looked up on first use and cached in platformManager.
	class RabbitMQX509TrustManager implements X509TrustManager {
		private X509TrustManager platformManager = null;

		/**
		 * Synchronized, so concurrent handshakes look up the manager only once. Initialising with
		 * a null KeyStore makes the factory use the JVM's default trust store.
		 */
		private synchronized X509TrustManager getPlatformManager() throws CertificateException {
			if (platformManager == null) {
				try {
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init((KeyStore) null);
					for (TrustManager tm : tmf.getTrustManagers()) {
						if (tm instanceof X509TrustManager) {
							platformManager = (X509TrustManager) tm;
							break;
						}
					}
				} catch (GeneralSecurityException e) {
					// Wraps lookup errors as CertificateException, so the handshake sees them as a
					// failed trust check.
					throw new CertificateException(e);
				}
				// platformManager stays null here, so the next call tries the lookup again.
				if (platformManager == null) {
					throw new CertificateException("No X509TrustManager available");
				}
			}
			return platformManager;
		}

		public void checkClientTrusted(X509Certificate[] chain, String type) throws CertificateException {
			getPlatformManager().checkClientTrusted(chain, type);
		}

		public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
			getPlatformManager().checkServerTrusted(chain, type);
		}

		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			try {
				return getPlatformManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				// getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields
				// an empty issuer list.
				return new X509Certificate[0];
			}
		}
	}

	// Performs the request on its own thread. It is static, so the outer instance is passed in for
	// decodeResponse and logMessage. Each early return leaves done false, so the caller keeps
	// polling until its time limit.
	static class RabbitMQConnectionThread extends Thread {
		private RabbitMQNodeDiscovery outObj = null;
		private HttpURLConnection connection = null;
		private String methodName = "[run]:";

		public String responseString = null;
		public boolean done = false;
		public int code = 0;

		public RabbitMQConnectionThread(RabbitMQNodeDiscovery outObj, HttpURLConnection connection,
				String parentMethod) {
			this.outObj = outObj;
			this.connection = connection;
			// Example: parentMethod "[getJSONDataFromURL] :" makes the prefix
			// "[run]:[getJSONDataFromURL] :".
			methodName += parentMethod;
			// All fields are assigned before start, so run sees them.
			this.start();
		}

		public void run() {
			try {
				connection.connect();

			} catch (IOException e) {
				outObj.logMessage = "" + methodName + " Error : URL connect and returned ";
				outObj.logMessage = "";

				e.printStackTrace();
				return;
			}

			try {
				outObj.logMessage = "" + methodName + " and its Response code :" + connection.getResponseCode();
				outObj.logMessage = "";

			} catch (IOException e2) {
				outObj.logMessage = "" + methodName + " Error ";
				outObj.logMessage = "";

				e2.printStackTrace();
				return;
			}

			InputStream responseStream = null;

			try {
				code = connection.getResponseCode();

				// For a non-200 status the body is read from the error stream, so the caller can
				// receive the server's error text.
				if (code == HttpURLConnection.HTTP_OK) {
					responseStream = connection.getInputStream();
				} else {
					responseStream = connection.getErrorStream();
				}
			} catch (IOException e3) {
				outObj.logMessage = "" + methodName + " response  exception ";
				outObj.logMessage = "";

				e3.printStackTrace();
				return;
			}

			try {

				responseString = outObj.decodeResponse(responseStream);
			} catch (IOException e4) {
				outObj.logMessage = "" + methodName + " response after decode , Error ";
				outObj.logMessage = "";

				e4.printStackTrace();
				return;
			} finally {
				if (null != responseStream) {
					try {
						responseStream.close();

					} catch (IOException e5) {
						outObj.logMessage = "" + methodName + "  response close error ";
						outObj.logMessage = "";

						e5.printStackTrace();
						return;
					}
				}
			}

			// Set last, after code and responseString, so a true value means the whole body has
			// been read.
			done = true;
		}

	}

	// The "\A" delimiter matches only at the start of input, so next() returns the entire stream
	// as one token, and an empty stream gives "". The scanner uses the default charset and does
	// not close the stream; run closes it.
	protected String decodeResponse(InputStream in) throws IOException {
		Scanner scanner = new Scanner(in);
		scanner.useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	// Polls in 250 ms steps until done is true or maxTime is used up. For example, with a 1100 ms
	// limit the sleeps are 250, 250, 250 and 250, then the remaining 100 raised to 120, which
	// brings timePassed to 1120 and returns false. done is checked only after each sleep, so even
	// a fast worker costs at least 250 ms.
	private boolean checkForTimeout(RabbitMQConnectionThread connectionThread) {

		long timePassed = 0;
		long maxTime = 2 * EgConfigInfo.msecPerMin;
		long sleepTime = 250;

		while (true) {
			if (sleepTime < 120) // resets sleep time to avoid zero sleep time
			{
				sleepTime = 120;
			}

			suspendForPeriod(sleepTime);

			// checks if thread has done it's work
			if (connectionThread.done) {
				return true;
			}

			// Adds the requested sleep rather than the measured time; suspendForPeriod sleeps at
			// least that long.
			timePassed += sleepTime;

			// checks if thread has reached it's max timeout
			if (timePassed >= maxTime) {
				logMessage = "Timed out and hence going to kill the thread :" + System.currentTimeMillis();
				logMessage = "";

				connectionThread.interrupt();
				Thread.currentThread().yield();

				logMessage = " Timed out and killed the thread :" + System.currentTimeMillis();
				logMessage = "";
				connectionThread.stop();

				return false;
			}

			long timeLeft = maxTime - timePassed;

			// The last step is cut to the time remaining, so the total does not overshoot maxTime
			// except through the 120 ms minimum.
			sleepTime = ((sleepTime < timeLeft ? sleepTime : timeLeft));

			if (sleepTime <= 0) {
				logMessage = " sleepTime less than zero in checkForTimeout :" + System.currentTimeMillis();
				logMessage = "";
				connectionThread.interrupt();
				Thread.currentThread().yield();
				connectionThread.stop();
				return false;
			}

		}

	}

	

	// Sleeps until a wall-clock deadline. If sleep wakes early or is interrupted, the remaining
	// time is computed again and the loop sleeps once more. A zero or negative duration returns at
	// once.
	private void suspendForPeriod(long duration) {

		long dur = duration;
		long startTime = System.currentTimeMillis() + dur;
		long currTime = 0;

		while (true) {
			if (dur <= 0) {
				break;
			}
			try {
				Thread.sleep(dur);
			} catch (Exception e) {
				System.out.println(e);
			}
			currTime = System.currentTimeMillis();

			dur = startTime - currTime;
		}

	}

	// Returns null for a null or blank string. Otherwise each contexts entry's "node" value, such
	// as "name@host1", is cut after the first "@" to "host1", and that is mapped to its IP. A name
	// without "@" is kept whole, because indexOf gives -1. Any exception, such as a missing
	// contexts array, is caught and the map built so far is returned.
	public Hashtable getRabbitMQClusterOverview(String clusterOverviewJSONStr) {

		if (clusterOverviewJSONStr == null || clusterOverviewJSONStr.trim().length() == 0) {
			return null;
		}

		ArrayList list = new ArrayList();
		Hashtable clusterOverviewRecord = new Hashtable();
		String methodName = "[getRabbitMQClusterOverview] :";
		JSONParser jsonParser = null;

		JSONObject clusterOverviewJSON = null;
		JSONArray contextsJSONArray = null;
		Hashtable nodeMap = new Hashtable();
		String nodeAddress = "";
		String nodeName = "";
		String nodeIP = "";

		try {
			jsonParser = new JSONParser();

			clusterOverviewJSON = (JSONObject) jsonParser.parse(clusterOverviewJSONStr);

			contextsJSONArray = (JSONArray) clusterOverviewJSON.get("contexts");

			for (int i = 0; i < contextsJSONArray.size(); i++) {

				JSONObject contextJO = (JSONObject) contextsJSONArray.get(i);
				nodeName = getValueFromJSONObject(contextJO, "node");
				nodeAddress = nodeName.substring(nodeName.indexOf("@") + 1);
				if (!nodeMap.contains(nodeAddress)) {
					// getting node IP
					nodeIP = getIP(nodeAddress);
					// A host that cannot be resolved maps to itself, so the Hashtable never
					// receives a null value.
					if (nodeIP == null) {
						nodeMap.put(nodeAddress, nodeAddress);
					} else {
						nodeMap.put(nodeAddress, nodeIP);
					}
				}

			}

		} catch (Exception e) {
			logMessage = "";
			e.printStackTrace();
		}

		return nodeMap;
	}

	// A missing key or a null value comes out as the text "null" through string concatenation, and
	// that, blank text and "none" are all turned into "-". Other values are trimmed; for example "
	// a@b " gives "a@b". A null object also gives "-".
	protected String getValueFromJSONObject(JSONObject firstJsonObject, String objectName) {
		String firstJsonObjectStr = "-";
		String methodName = "[getValueFromJSONObject] :";
		try {
			if (null == firstJsonObject) {
				return firstJsonObjectStr;
			}
			firstJsonObjectStr = "" + firstJsonObject.get(objectName);

			if ((null == firstJsonObjectStr) || (firstJsonObjectStr.trim().length() == 0)
					|| firstJsonObjectStr.equalsIgnoreCase("null") || firstJsonObjectStr.equalsIgnoreCase("none")) {
				firstJsonObjectStr = "-";
			} else {
				firstJsonObjectStr = firstJsonObjectStr.trim();
			}
		} catch (Exception e) {
			firstJsonObjectStr = "-";
			logMessage = methodName + " [Error] Object " + objectName + " not found assing default values";
			logMessage = "";
		}
		return firstJsonObjectStr;

	}

	// Returns null when the parent is null or the key is missing. A value that is not a JSONObject
	// causes a ClassCastException, which is caught, and null is returned.
	protected JSONObject getJSONObject(JSONObject firstJsonObject, String objectName) {
		JSONObject firstJsonObjectStr = null;
		String methodName = "[getJSONObject] :";
		try {
			if (null == firstJsonObject) {
				return firstJsonObjectStr;
			}
			firstJsonObjectStr = (JSONObject) firstJsonObject.get(objectName);

		} catch (Exception e) {

			logMessage = methodName + " [Error] Object " + objectName + " not found return null value JSONObject";

			logMessage = "";
		}
		return firstJsonObjectStr;

	}

	// Resolves the name with InetAddress.getByName, which returns a literal address as it is.
	// Returns the textual address, or null if the lookup throws.
	private String getIP(String nodeAddress) {

		try {

			InetAddress address = InetAddress.getByName(nodeAddress);
			System.out.println(address.getHostAddress());
			return address.getHostAddress();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Runs one plain-HTTP fetch with fixed arguments and discards the result, which
	// executeAPIRequest has already printed.
	public static void main(String[] args) {
		RabbitMQNodeDiscovery rabbitmqNodeDiscovery = new RabbitMQNodeDiscovery("192.168.9.166", "15672", "admin",
				"password", "false");
		rabbitmqNodeDiscovery.executeAPIRequest();

	}

}
