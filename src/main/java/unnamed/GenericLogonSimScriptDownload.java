/*
 * Talks to the manager's ScriptFileReceiver over HTTP POST for logon simulator scripts:
 * getLastUpdatedTime fetches a map of script modification times, and downlaodScript fetches one
 * script's lines and writes them to a local file. Both build the URL from the agent's manager
 * address and port, open the connection through getConnection, run the request on a
 * ConnectionThread, and poll that thread with checkForTimeout before reading its response code and
 * data. The url and urlCon fields hold the current request and urlCon is cleared after each
 * disconnect.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/*
* This class has the logic for downloading the logon simulator script file
*
*/
public class GenericLogonSimScriptDownload
{
	private HttpURLConnection urlCon = null;
	private URL url = null;
	private ObjectOutputStream outputToServlet = null;
	/**
	 * Holds the map received from the manager; getLastUpdatedTimeDetails hands out copies of it.
	 */
	public HashMap lastUpdatedTimeHash = new HashMap();
	private String username = null;
	private String scriptFileName = null;
	private String scriptLocation = null;

	/**
	 * Constructor
	 * 
	 * @param username
	 */
	public GenericLogonSimScriptDownload(String username)
	{
		// Only the name is set here, so this form suits getLastUpdatedTime; downlaodScript also
		// needs the script name and location from the three-argument constructor.
		this.username = EgCrypt.encrypt(username);
	}

	/**
	 * 
	 * @param username
	 * @param scriptFileName
	 * @param scriptLocation
	 */
	public GenericLogonSimScriptDownload(String username,
			String scriptFileName, String scriptLocation)
	{
		this.username = EgCrypt.encrypt(username);
		this.scriptFileName = scriptFileName;
		this.scriptLocation = scriptLocation;
	}

	/**
	 * Fetches the last modification times of the script files from the manager
	 */
	public void getLastUpdatedTime()
	{
		// Reset first, so a failed or timed-out request leaves an empty map rather than the
		// previous result.
		lastUpdatedTimeHash = new HashMap();	
		try
		{
			// The URL-encoded value is stored back into the field and sent as the User query
			// parameter.
			username = URLEncoder.encode(username, "UTF-8");
			EgConfigInfo configInfo = new EgConfigInfo("agent");
			url = new URL(
					EgInstallInfo.urlPrefix + "//"
							+ EgMainAgent.mgrIp + ":"
							+ EgMainAgent.port + EgConfigInfo.egMgrUrl
							+ "com.eg.ScriptFileReceiver?User=" + username
							+ "&action=LastModTime&from=agent");

			// getConnection returns null when the connection cannot be set up, in which case
			// nothing is requested.
			urlCon =  getConnection(url);
			if (urlCon != null)
			{
				ConnectionThread thread = new ConnectionThread(urlCon, true);
				boolean flag = true;
				// A false result means the thread was stopped on timeout, so its code and data are
				// ignored.
				flag = checkForTimeout(thread);
				if (flag == true)
				{
					int responseCode = thread.code;
					ArrayList data = thread.data;
					if (responseCode == 200 && data != null
							&& data.size() > 0)
					{
						// The first data element is taken as the map; any other type throws and
						// ends in the catch below.
						lastUpdatedTimeHash = (HashMap) data.get(0);					
					}
				}
				urlCon.disconnect();
				urlCon = null;
			}
		}
		catch (Exception e)
		{
			System.out
					.println("[GenericLogonSimScriptDownload] Manager could not be contacted...");
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the script file from the manager and writes it to the script location
	 */
	public void downlaodScript()
	{
		try
		{
			username = URLEncoder.encode(username, "UTF-8");
			scriptFileName = URLEncoder.encode(scriptFileName, "UTF-8");
			EgConfigInfo configInfo = new EgConfigInfo("agent");
			url = new URL(
					EgInstallInfo.urlPrefix + "//"
							+ EgMainAgent.mgrIp + ":"
							+ EgMainAgent.port + EgConfigInfo.egMgrUrl
							+ "com.eg.ScriptFileReceiver?User=" + username
							+ "&action=ScriptDownload&ScriptFileName="
							+ scriptFileName + "&gzip="
							+ EgConfigInfo.useGzip + "&from=agent");

			urlCon = getConnection(url);
			if (urlCon != null)
			{
				ConnectionThread thread = new ConnectionThread(urlCon, false,		null, true, new ArrayList( ));
				boolean flag = true;
				flag = checkForTimeout(thread);
				if (flag == true)
				{

					int responseCode = thread.code;
					ArrayList data = thread.data;
					if (responseCode == 200 && data != null
							&& data.size() > 0)
					{
						// Any existing file is deleted and recreated, so it holds only the
						// downloaded lines.
						File file = new File(scriptLocation);
						if (file.exists())
							file.delete();
						FileOutputStream fos = new FileOutputStream(file);
						BufferedWriter bw = new BufferedWriter(
								new OutputStreamWriter(fos, "UTF-8"));
						// The first data element is a list of lines; each non-null line is written
						// followed by the platform line separator, and null entries are skipped.
						ArrayList temp = (ArrayList) data.get(0);
						try
						{
							if (temp != null)
							{
								int size = temp.size();
								for (int i = 0; i < size; i++)
								{
									String line = (String) temp.get(i);
									if (line != null)
									{
										bw.write(line);
										bw.newLine();
									}
								}
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						finally
						{
							try
							{
								if (bw != null)
									bw.close();
								if (fos != null)
									fos.close();
							}
							catch (Exception e)
							{
							}
						}
					}
				}
				urlCon.disconnect();
				urlCon = null;
			}
		}
		catch (Exception e)
		{
			System.out
					.println("[GenericLogonSimScriptDownload] Manager could not be contacted...");
			e.printStackTrace();
		}
	}

	/**
	 * Opens a POST connection to the given URL
	 * 
	 * @param url
	 * @return the connection, or null if it could not be opened
	 */
	private HttpURLConnection getConnection(URL url)
	{
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) url.openConnection();
			// The request is a POST with an empty body, as the zero Content-length header states.
			con.setRequestMethod("POST");
			con.setDoOutput(true);

			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setRequestProperty("Content-length", "0");      
			      

			// setting proxy authentication property
			if (EgMainAgent.isProxySet && EgMainAgent.isAuthenticationRequired)
			{
				// The proxy credential header is added only when a proxy is set and it requires
				// authentication.
				con.setRequestProperty("Proxy-Authorization", encode(
						EgMainAgent.proxyUsername, EgMainAgent.proxyPassword));
			}
		}
		catch (Exception e)
		{
			con = null;

			// A setup failure switches the agent's controlMode off under the shared controlSync
			// lock.
			synchronized (EgMainAgent.controlSync)
			{
				EgMainAgent.controlMode = false;
			}
			System.out
					.println("[GenericLogonSimScriptDownload] Unable to connect to the host ... ");
			e.printStackTrace();
		}
		finally
		{
			// Returning from finally always yields con, which is null after a failure.
			return con;
		}
	}

	/**
	 * Encodes the user name and password as a Basic authorization value
	 */
	public String encode(String user, String pass)
	{
		String userPassword = user + ":" + pass;
		String encoding = com.eg.Base64Coder.encodeString(userPassword);
		return "Basic " + encoding;
	}

	/**
	 * Waits for the connection thread to finish, stopping it on timeout
	 * 
	 * @param thread
	 * @return true if the thread finished in time
	 */
	private static boolean checkForTimeout(ConnectionThread thread)
	{

		EgConfigInfo econfiginfo = new EgConfigInfo("agent");
		// The wait limit is half the configured response timeout, polled every 250 ms with the
		// last sleep trimmed; for a limit of 1100 the sleeps are 250, 250, 250, 250 and 100 before
		// giving up.
		long maxWait = EgConfigInfo.getResponseCodeTimeout;
		maxWait /= 2;
		long timeout = maxWait;
		long sleepFor = 250;
		long slept = 0;
		long timeToSleep = sleepFor;
		long amountLeft = 0;
		while (true)
		{
			suspendForPeriod(timeToSleep);
			if (thread.done == true)
			{
				return true;
			}
			else
			{
				slept += timeToSleep;
				if (slept >= timeout)
				{
					// The unfinished thread is interrupted, the caller yields, and then the thread
					// is halted with stop.
					thread.interrupt();
					Thread.currentThread().yield();
					thread.stop();
					return false;
				}
				timeToSleep = sleepFor;
				amountLeft = timeout - slept;
				if (amountLeft < timeToSleep)
				{
					timeToSleep = amountLeft;
				}
			}
		}
	}

	/**
	 * Sleeps for the given period, ignoring interruptions
	 * 
	 * @param period
	 */
	private static void suspendForPeriod(long period)
	{
		try
		{
			// An interruption just ends the sleep early; the polling loop carries on.
			Thread.sleep(period);
		}
		catch (InterruptedException e)
		{

		}
	}

	/**
	 * Returns a copy of the hash of the files with their last updated time
	 * 
	 * @return lastUpdatedTimeHash
	 */
	public HashMap getLastUpdatedTimeDetails()
	{
		// The shallow copy lets callers change the returned map without changing this field.
		if (lastUpdatedTimeHash != null)
			return ((HashMap) lastUpdatedTimeHash.clone());
		else
			return (new HashMap());
	}
	//*************** END OF CLASS  *******************
}
