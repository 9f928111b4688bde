/*
 * Parses -key:value arguments into connection settings, then at once tests a login against the
 * manager's /cv_api/sessions endpoint and records three "label$#$status" messages, which
 * getValidationMsgs returns. The constructor fills the public fields and then calls validate().
 * validate tries getConnection() first and, only when that fails, uses the inherited host and
 * web-port reachability checks to decide which label reports the failure. getConnection posts a
 * JSON login and, on a 200 reply carrying a session cookie, calls deleteSession to close that
 * session.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgSSL;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.simple.JSONObject;

/**
 * Validates the connection to an App Volumes Manager while adding a new
 * server.
 */
class AppVolumeManagerValidator extends EgServerValidator
{
	// Class Variables
	public String reportingName = "";

	public String host = "";

	public String port = "";

	public String webport = "";

	public boolean isSSL = false;

	public String AppVolUser = "";

	public String AppVolPassword = "";

	/**
	 * After parsing this holds the text "true" or "false" rather than a boolean; it stays "" when
	 * no -agentless argument is given.
	 */
	public String isAgentLess = "";
	/**
	 * Set by getConnection only for 400, 404 and 500 replies; validate reports it when the web
	 * port is reachable, so other failure codes show an empty status.
	 */
	public String validationErrorMessage = "";

	/**
	 * Created just before validate() runs, because validate adds to it straight away.
	 */
	public ArrayList validationMsgs = null;

	public AppVolumeManagerValidator(String argv[], Boolean isApplicationInstaced)
	{
		super(argv);

		if (argv != null && argv.length > 0)
		{
			for (int i = 0; i < argv.length; i++)
			{
				String str = argv[i];
				// Every argument must contain a ':', or substring(0, -1) throws out of the
				// constructor; only the first colon splits, so "-host:a:b" gives key "-host" and
				// value "a:b", and the value is not trimmed.
				String key = str.substring(0, str.indexOf(":"));
				String value = str.substring(str.indexOf(":") + 1);

				// arguments are given as -key:value
				String k = key.trim();
				if (k != null && k.equalsIgnoreCase("-host"))
					host = value;
				else if (k != null && k.equalsIgnoreCase("-port"))
					port = value;
				else if (k != null && k.equalsIgnoreCase("-webport"))
					webport = value;
				else if (k != null && k.equalsIgnoreCase("-ssl"))
				{
					String sslV = value;
					// Only "true" or "yes", in any case, turn SSL on; any other value leaves isSSL
					// false.
					if (sslV != null && (sslV.equalsIgnoreCase("true") || sslV.equalsIgnoreCase("yes")))
						isSSL = true;
				}
				else if (k != null && k.equalsIgnoreCase("-rptname"))
					reportingName = value;
				else if (k != null && k.equalsIgnoreCase("-AppVol_user"))
					AppVolUser = value;
				else if (k != null && k.equalsIgnoreCase("-AppVol_password"))
				{
					// The decrypted text is cut at the first "~EG~" when that marker is present,
					// so "secret~EG~xyz" becomes "secret".
					String password = EgCrypt.decrypt(value);
					if (password.indexOf("~EG~") != -1)
						password = password.substring(0, password.indexOf("~EG~"));

					AppVolPassword = password;
				}
				else if (k != null && k.equalsIgnoreCase("-agentless"))
				{
					isAgentLess = value;
					// Only "y", in any case, maps to "true"; even "yes" or "true" become "false".
					if (isAgentLess != null && isAgentLess.equalsIgnoreCase("y"))
						isAgentLess = "true";
					else
						isAgentLess = "false";
				}
			}
		}

		validationMsgs = new ArrayList();
		// Validation runs inside the constructor, so the messages are ready once the object
		// exists.
		validate();
	}

	/**
	 * Each completed path adds exactly three messages in the same order (connectivity, host, web
	 * port), each written as label, "$#$", status; an exception is printed and leaves whatever was
	 * already added.
	 */
	public void validate()
	{
		try
		{
			if (getConnection())
			{
				validationMsgs.add("AppVolumeManager Connectivity$#$OK");
				validationMsgs.add("Host IP/Name$#$OK");
				validationMsgs.add("Web Port$#$OK");
				return;
			}
			else
			{
				if (isIPReachable())
				{
					if (isSpecificPortReachable("" + webport))
					{
						validationMsgs.add("AppVolumeManager Connectivity$#$" + validationErrorMessage);
						validationMsgs.add("Host IP/Name$#$OK");
						validationMsgs.add("Web Port$#$OK");
						return;
					}
					else
					{
						validationMsgs.add("AppVolumeManager Connectivity$#$Failed");
						validationMsgs.add("Host IP/Name$#$OK");
						validationMsgs.add("Web Port$#$WebPort is down");
						return;
					}
				}
				else
				{
					validationMsgs.add("AppVolumeManager Connectivity$#$Failed");
					validationMsgs.add("Host IP/Name$#$Host IP/Name  '" + host
							+ "' is invalid or Host IP/Name is unreachable");
					validationMsgs.add("Web Port$#$NA");
					return;
				}
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Installs an SSLContext built from MyX509TrustManager, together with MyHostnameVerifier, as
	 * the JVM-wide default for every later HttpsURLConnection; any exception is ignored, which
	 * leaves the earlier defaults in place.
	 */
	private void setSSL()
	{
		try
		{
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
			MyX509TrustManager trust = new MyX509TrustManager();
			KeyManager[] km = null;
			TrustManager[] tm = new TrustManager[]{trust};

			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(km, tm, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());	
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		catch (Exception ex)
		{
			;
		}
	}
	/**
	 * Returns true only for HTTP 200; other codes, or any exception such as a refused connection,
	 * give false.
	 */
	public boolean getConnection()
	{
		String session_id = null;
		boolean status = false;
		String request = "";

		String twms_password = EgCrypt.decrypt(AppVolPassword);

		if (isSSL)
			request = "https://" + this.host + ":" + webport + "/cv_api/sessions";
		else
			request = "http://" + this.host + ":" + webport + "/cv_api/sessions";

		if (isSSL)
		{
			// setSSL must run before openConnection so that the new default factory and verifier
			// apply to this connection.
			setSSL();
		}

		try
		{
			URL loginURL = new URL(request);
			String authority = loginURL.getHost();

			int port = loginURL.getPort();

			HttpURLConnection connection = (HttpURLConnection) loginURL.openConnection();
			connection.setRequestProperty("Host", authority + ":" + port);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "application/json");

			PrintWriter out = null;

			try
			{
				// The JSON body is written before connect(); if the stream cannot be opened, the
				// error is printed and the request goes without a body.
				out = new PrintWriter(connection.getOutputStream());
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

			if (out != null)
			{
				// JSONObject.escape keeps the body valid JSON, so a user name a"b is sent as a\"b.
				out.print("{\"username\":\"" + JSONObject.escape(this.AppVolUser) + "\",\"password\":\""
						+ JSONObject.escape(twms_password) + "\"}");
				out.close();
			}

			connection.connect();
			int responseCode = connection.getResponseCode();
			if (responseCode == 200)
			{
				// verify session has been created....
				String headerName = "Set-Cookie";
				Map headerField = connection.getHeaderFields();
				List headerValue = (List) headerField.get(headerName);
				if (headerValue != null)
				{
					// Only the first Set-Cookie value is checked; "_session_id=abc; path=/" yields
					// "_session_id=abc", the exact Cookie header deleteSession sends. A value with
					// no ';' throws here, and the catch then returns false.
					String sub_headervalue = (String) headerValue.get(0);
					if (sub_headervalue != null && sub_headervalue.indexOf("_session_id") >= 0)
					{
						session_id = sub_headervalue.substring(0, sub_headervalue.indexOf(";"));
					}
				}
				// A 200 reply counts as success even without a session cookie; in that case no
				// logout is attempted.
				status = true;
				// close the session
				if (session_id != null)
					deleteSession(session_id);
			}
			else if (responseCode == 400)
			{
				status = false;
				validationErrorMessage = "Indicates a missing or invalid parameter";
			}
			else if (responseCode == 500)
			{
				status = false;
				validationErrorMessage = "A server error.";

			}
			else if (responseCode == 404)
			{
				status = false;
				validationErrorMessage = "Unable to locate the desired volume or AppStack";
			}
			else
				connection.disconnect();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.err.println(" [AppVolumeManagerValidator] while connecting exception occures " + request);
			status = false;
		}
		return status;
	}

	/**
	 * Sends DELETE to the server root with the given cookie text as the Cookie header; the reply
	 * is never read and all exceptions are swallowed, so closing the session cannot change a
	 * validation result.
	 */
	public void deleteSession(String seesId)
	{
		String str_url = "";
		if (isSSL)
			str_url = "https://" + this.host + ":" + webport;
		else
			str_url = "http://" + this.host + ":" + webport;

		if (isSSL)
		{
			setSSL();
		}

		try
		{
			URL loginURL = new URL(str_url);
			String authority = loginURL.getHost();

			int port = loginURL.getPort();

			HttpURLConnection connection = (HttpURLConnection) loginURL.openConnection();
			connection.setRequestMethod("DELETE");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Cookie", seesId);

			connection.connect();
			connection.disconnect();
		}
		catch (Exception ex)
		{
			;

		}
	}

	private boolean isIpAddress(String ipAddr)
	{
		StringTokenizer st = new StringTokenizer(ipAddr, ".");

		if (st.countTokens() != 4)
		{
			return false;
		}
		else
		{
			int len = st.countTokens();
			int value;
			for (int i = 0; i < len; i++)
			{
				try
				{
					value = Integer.parseInt(st.nextToken());
					if (!(value <= 255 && value >= 0))
					{
						return false;
					}
				}
				catch (Exception e)
				{
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getValidationMsgs()
	{
		return validationMsgs;
	}

	/**
	 * The Boolean argument is not read by the constructor, and the messages produced are not
	 * printed.
	 */
	public static void main(String[] args)
	{
		AppVolumeManagerValidator valid = new AppVolumeManagerValidator(args, new Boolean(true));
		
	}

}
