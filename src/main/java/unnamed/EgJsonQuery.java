package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

/**
 * GETs a JSON document from a REST URL (with basic authentication when a user is given) and gives
 * the lines of the answer. timeout in seconds, for the connection and for the answer.
 */
public class EgJsonQuery
{
	private String url;
	private String user;
	private String password;
	private boolean isSSL;
	private long timeout;

	public EgJsonQuery(String url, boolean isSSL, long timeout)
	{
		this(url, null, null, isSSL, timeout);
	}

	public EgJsonQuery(String url, String user, String password, boolean isSSL, long timeout)
	{
		this.url = url;
		this.user = user;
		this.password = password;
		this.isSSL = isSSL;
		this.timeout = timeout;
	}

	/** The answer's lines; null when the server cannot be reached or does not answer 200. */
	public ArrayList getJsonData()
	{
		HttpURLConnection con = null;
		try
		{
			String u = url;
			if (isSSL && u.startsWith("http:"))
				u = "https:" + u.substring(5);
			con = (HttpURLConnection) new URL(u).openConnection();
			int ms = (int) Math.min(Integer.MAX_VALUE, timeout * 1000L);
			con.setConnectTimeout(ms);
			con.setReadTimeout(ms);
			con.setRequestProperty("Accept", "application/json");
			if (user != null && user.length() > 0 && !user.equalsIgnoreCase("none"))
				con.setRequestProperty("Authorization", "Basic "
						+ Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8)));
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				System.out.println("EgJsonQuery: " + url + " answered " + con.getResponseCode());
				return null;
			}
			ArrayList lines = new ArrayList();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = br.readLine()) != null)
				lines.add(line);
			br.close();
			return lines;
		}
		catch (Exception e)
		{
			System.out.println("EgJsonQuery: " + url + ": " + e);
			return null;
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
	}
}
