package unnamed;

import java.sql.DriverManager;

/**
 * Fragmentation queries of MsSqlIndexFragTest: the same worker as SqlAzuIndexFragHelper, connected
 * to the server's master database with a login timeout.
 */
public class MsSqlIndexFragHelper extends SqlAzuIndexFragHelper {

	public boolean setConnection(String target, String port, String userid, String passwd, String domain, String instance,
			String flag, boolean useNTLMv2, int timeoutSecs) {
		DriverManager.setLoginTimeout(timeoutSecs);
		return setConnection(target, port, userid, passwd, domain, instance, flag, useNTLMv2, "master");
	}
}
