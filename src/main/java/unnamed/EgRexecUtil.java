package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.net.bsd.RExecClient;

/**
 * Runs a command on a host through rexec (commons-net) and returns its output lines; null when
 * the host cannot be reached or refuses the login.
 */
public class EgRexecUtil
{
	private static final int TIMEOUT = 60000;

	public static ArrayList getExecResults(String host, int port, String user, String password, String command)
	{
		RExecClient client = new RExecClient();
		try
		{
			client.setConnectTimeout(TIMEOUT);
			client.connect(host, port > 0 ? port : RExecClient.DEFAULT_PORT);
			client.rexec(user, password, command, true);
			BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()));
			ArrayList lines = new ArrayList();
			String line;
			while ((line = br.readLine()) != null)
				lines.add(line);
			return lines;
		}
		catch (Exception e)
		{
			System.out.println("EgRexecUtil: cannot run " + command + " on " + host + ":" + port + ": " + e);
			return null;
		}
		finally
		{
			try
			{
				if (client.isConnected())
					client.disconnect();
			}
			catch (Exception e)
			{
			}
		}
	}
}
