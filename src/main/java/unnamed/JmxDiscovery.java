package unnamed;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Tells whether a JVM answers JMX (RMI connector, no authentication) on a host and port.
 */
public class JmxDiscovery {

	public boolean connectToJVM(String ip, int port) {
		JMXConnector connector = null;
		try {
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + ip + ":" + port + "/jmxrmi");
			connector = JMXConnectorFactory.connect(url);
			connector.getMBeanServerConnection().getMBeanCount();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (connector != null)
					connector.close();
			} catch (Exception e) {
			}
		}
	}
}
