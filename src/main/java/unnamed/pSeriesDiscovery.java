package unnamed;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lists the managed systems of an HMC ("lssyscfg -r sys -F name" over SSH) as "pSeries:<name>"
 * entries. Returns null when the HMC cannot be reached or refuses the login.
 */
public class pSeriesDiscovery {

	public ArrayList getpSeriesServers(String hmc, int port, String user, String password) {
		Session session = null;
		try {
			session = new JSch().getSession(user, hmc, port);
			session.setPassword(password);
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(30000);
			ChannelExec channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand("lssyscfg -r sys -F name");
			BufferedReader in = new BufferedReader(new InputStreamReader(channel.getInputStream()));
			channel.connect(30000);
			ArrayList list = new ArrayList();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0)
					list.add("pSeries:" + line.trim());
			}
			channel.disconnect();
			return list;
		} catch (Exception e) {
			System.out.println("[pSeriesDiscovery] HMC " + hmc + " could not be contacted: " + e);
			return null;
		} finally {
			if (session != null)
				session.disconnect();
		}
	}
}
