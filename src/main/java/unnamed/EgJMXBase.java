package unnamed;

import com.eg.IPV6Helper;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base for generic tests reading MBeans over JMX. The service URL is built from the Provider,
 * Jmx_Remote_Port and Jndi_Name parameters of the test; connect() opens beanServerConnection to
 * the target host and disconnect() closes it.
 */
public abstract class EgJMXBase extends GenericTest {

	private String jmxPort;
	private String jndiName;
	private String jmxUserName;
	private String jmxPassword;
	private String provider = null;
	private String jmxURL = null;
	private JMXConnector jmxConnector = null;
	private com.eg.EgTesterInfo jmxTesterInfo = new com.eg.EgTesterInfo("agent");

	protected MBeanServerConnection beanServerConnection = null;

	public EgJMXBase(String[] args) {
		super(args);

		jmxPort = getValueForParam("Jmx_Remote_Port");
		jndiName = getValueForParam("Jndi_Name");
		// Missing, "None" or "Null" JNDI names fall back to the standard "jmxrmi".
		if ((jndiName == null) || "None".equalsIgnoreCase(jndiName)
				|| "Null".equalsIgnoreCase(jndiName)) {
			jndiName = "jmxrmi";
		}
		jmxUserName = getValueForParam("Jmx_user");
		if (jmxUserName == null) {
			jmxUserName = "none";
		}
		jmxPassword = getValueForParam("Jmx_password");
		if (jmxPassword == null) {
			jmxPassword = "none";
		}
		String serverType = getValueForParam("Provider");
		if (serverType == null || serverType.length() == 0) {
			serverType = "Default";
		}
		provider = jmxTesterInfo.getJmxProvider(serverType);
		jmxURL = jmxTesterInfo.getJmxServiceUrlPrefix(serverType)
				+ IPV6Helper.getValidIPAddress(targetHost) + ":" + jmxPort + "/" + jndiName;
	}

	protected boolean connect() {
		try {
			Map map = new HashMap();
			if (provider != null && provider.length() > 0) {
				map.put("jmx.remote.protocol.provider.pkgs", provider);
			}
			// Credentials are sent only when both user and password are set to something other
			// than "none".
			if (!jmxUserName.equalsIgnoreCase("none") && !jmxPassword.equalsIgnoreCase("none")) {
				map.put(JMXConnector.CREDENTIALS, new String[] { jmxUserName, jmxPassword });
			}
			jmxConnector = JMXConnectorFactory.connect(new JMXServiceURL(jmxURL), map);
			beanServerConnection = jmxConnector.getMBeanServerConnection();
			return beanServerConnection != null;
		} catch (Exception e) {
			printOut("Connection to JMX Agent " + jmxURL
					+ " is not established for Host : " + reportingName + " : " + e);
			disconnect();
			return false;
		}
	}

	protected void disconnect() {
		try {
			if (jmxConnector != null) {
				jmxConnector.close();
			}
		} catch (Exception e) {
			System.out.println("Error disconnect: " + e.toString());
		}
		jmxConnector = null;
	}

	public void printOut(String msg) {
		System.out.println(reportingName + "." + entity + " : " + msg);
	}
}
