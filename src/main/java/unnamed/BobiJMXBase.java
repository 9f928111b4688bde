/*
 * Gives subclasses a JMX MBeanServerConnection to the target host. The constructor reads port,
 * JNDI name, credentials and provider parameters, and builds a service URL from the tester's
 * provider prefix. connect rebuilds that URL for the given target and tries a standard connector
 * under a timeout on a daemon thread. If that attempt throws an IOException, it looks the server
 * up in an SSL RMI registry instead. disconnect closes whichever connector was opened.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public abstract class BobiJMXBase extends EgSnmpGenericTest {

	public final SimpleDateFormat printSDF = new SimpleDateFormat(
	"dd/MM/yy hh:mm:ss");
	private String jmxPort;
	private String jndiName;
	private String jmxUserName;
	private String jmxPassword;
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;

	protected MBeanServerConnection beanServerConnection = null;
	protected String tempHost;

	// JMX connection related param
	private String provider = null;
	private String jmxURL = null;
	private int jmxconnect_timeout = 30000;
	private com.eg.EgTesterInfo testerInfo = new com.eg.EgTesterInfo("agent");
	String server_type_name = "";

	private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();



	public BobiJMXBase(String[] args) {
		super(args);

		jmxPort = getValueForParam("Jmx_Remote_Port");
		jndiName = getValueForParam("Jndi_Name");

		// A missing JNDI name, or the text "None" or "Null", falls back to the standard "jmxrmi"
		// binding.
		if ((jndiName == null) || "None".equalsIgnoreCase(jndiName)
				|| "Null".equalsIgnoreCase(jndiName)) {
			jndiName = "jmxrmi";
		}

		// A value of "none" for either credential means no credentials are sent in connect.
		jmxUserName = getValueForParam("Jmx_user");
		if (jmxUserName == null) {
			jmxUserName = "none";
		}

		jmxPassword = getValueForParam("Jmx_password");
		if (jmxPassword == null) {
			jmxPassword = "none";
		}
		tempHost =  IPV6Helper.getValidIPAddress(targetHost);
		
		server_type_name = getValueForParam("Provider");

		if (server_type_name != null && server_type_name.length() > 0) {
			provider = testerInfo.getJmxProvider(server_type_name);
			jmxURL = testerInfo.getJmxServiceUrlPrefix(server_type_name);
			jmxURL = jmxURL + tempHost + ":" + jmxPort + "/" + jndiName;
		} else {
			server_type_name = "Default";// this make sure it gets the standard
			// jmx connect URL and Provider
			provider = testerInfo.getJmxProvider(server_type_name);
			jmxURL = testerInfo.getJmxServiceUrlPrefix(server_type_name);
			jmxURL = jmxURL + tempHost + ":" + jmxPort + "/" + jndiName;
		}

		// The connect timeout is a fifth of timeout, with a floor of 30000 ms. For example, 300000
		// gives 60000, while 100000 gives 20000 and is raised to 30000.
		jmxconnect_timeout = (int) timeout / 5;
		if (jmxconnect_timeout < 30000) {
			jmxconnect_timeout = 30000;
		}

	}

	protected boolean connect(String actualTarget) { 
		
		if (server_type_name != null && server_type_name.length() > 0) {
			provider = testerInfo.getJmxProvider(server_type_name);
			jmxURL = testerInfo.getJmxServiceUrlPrefix(server_type_name);
			// Unlike the constructor, connect builds the URL from actualTarget rather than
			// tempHost.
			jmxURL = jmxURL + actualTarget + ":" + jmxPort + "/" + jndiName;
		} else {
			server_type_name = "Default";// this make sure it gets the standard
			// jmx connect URL and Provider
			provider = testerInfo.getJmxProvider(server_type_name);
			jmxURL = testerInfo.getJmxServiceUrlPrefix(server_type_name);
			jmxURL = jmxURL + actualTarget + ":" + jmxPort + "/" + jndiName;
		}

		try {
			JMXServiceURL jmxService = new JMXServiceURL(jmxURL);			
			
			Map map = new HashMap();
			map.put("jmx.remote.protocol.provider.pkgs", provider);

			if (!(jmxUserName.equalsIgnoreCase("none"))
					&& !(jmxPassword.equalsIgnoreCase("none"))) {
				map.put("jmx.remote.credentials", new String[] {
						jmxUserName, jmxPassword });
			}
			
			printOut("JMXServiceURL :" + jmxURL + ", tempHost :" +tempHost+ ",jmxService : " + jmxService);
			
			boolean useNOregistry = false;
			try{
				jmxConnector=connectWithTimeout(jmxService, (long) jmxconnect_timeout, TimeUnit.MILLISECONDS, map);
			}catch(IOException e){
				printOut(new StringBuffer().append("BOBI_DBG: Error : jmxConnector :").append(jmxConnector).append(",").append(reportingName)
				.append(" : ").append(e.toString()).toString());
				useNOregistry = true;

			}		
			

			// The SSL fallback uses the same port and JNDI name, and the same environment map
			// including any credentials.
			if (useNOregistry) {
				// fall back to an SSL registry lookup
				SslRMIClientSocketFactory clientSocketFactory = new SslRMIClientSocketFactory();
				Registry registry = LocateRegistry.getRegistry(actualTarget,Integer.parseInt(jmxPort), clientSocketFactory);
				RMIServer server = (RMIServer) registry.lookup(jndiName);
				rmiConnector = new RMIConnector(server, map);
				rmiConnector.connect(map);
				beanServerConnection = rmiConnector.getMBeanServerConnection();
				printOut("BOBI_DBG: registry SSL is true");

			} else {
				beanServerConnection = jmxConnector.getMBeanServerConnection();
				printOut("BOBI_DBG: Created connection without registry SSL");
			}	
			
			
			
			if (beanServerConnection != null) {
				return true;
			}

			printOut(entity.toUpperCase()
					+ " : "+ "Connection to JMX Agent is not established for Host "
					+ ": " + reportingName);
			disconnect();
			return false;
		} catch (Exception e) {
			printOut("Error : " + reportingName + ":"+ e.toString());
			printOut("BOBI_DBG: " + entity.toUpperCase()
					+ " : " +
							"Connection to JMX Agent is not established for Host "
					+ ": " + reportingName);
			disconnect();
			return false;
		}
	}

	/**
	 * Close failures are printed and not rethrown, so a caller cannot tell whether the close
	 * succeeded.
	 */
	protected void disconnect() {
		try {
			if (jmxConnector != null) {
				jmxConnector.close();
				printOut("disconnect : jmx connector close");
			}			
			if (rmiConnector != null) {
				rmiConnector.close();
				
				printOut("disconnect : rmi connector close");
			}
		} catch (Exception e) {
			System.out.println("Error disconnect: " + e.toString());
		}
		return;

	}
	
    /**
     * The connect runs on a daemon worker and hands its connector or Throwable through a one-slot
     * queue. If the wait times out, offering "" fills the slot so a connector arriving later fails
     * its offer and is closed by the worker. If that offer fails, the worker has already
     * delivered, so its result is taken. Anything that is not a connector is rethrown as its own
     * type or wrapped in an IOException.
     */
    private JMXConnector connectWithTimeout(final JMXServiceURL url, long timeout,
			TimeUnit unit, final Map environment) throws IOException {
		final BlockingQueue<Object> mailbox = new ArrayBlockingQueue<Object>(1);
		ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);
		executor.submit(new Runnable() {
			public void run() {
				try {
					JMXConnector connector = JMXConnectorFactory.connect(url,
							environment);
					if (!mailbox.offer(connector))
						connector.close();
				} catch (Throwable t) {
					mailbox.offer(t);
				}
			}
		});
		Object result = null;
		try {
			result = mailbox.poll(timeout, unit);
			if (result == null)
				if (!mailbox.offer(""))
					result = mailbox.take();
		} catch (InterruptedException e) {
			// handled below like a timeout
		} finally {
			executor.shutdown();
			try {
				executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
			} catch (InterruptedException f) {
			}
		}

		if (result == null)
			printOut("JMX Connection timed out: " + url);
		if (result instanceof JMXConnector) {
			printOut("connectWithTimeout : connected");
			return (JMXConnector) result;
		}
		try {
			printOut("connectWithTimeout : throwing");
			throw (Throwable) result;
		} catch (IOException e) {
			printOut("connectWithTimeout : IOE"+e.toString());
			throw e;
		} catch (RuntimeException e) {
			printOut("connectWithTimeout : RTE" + e.toString());
			throw e;
		} catch (Error e) {
			printOut("connectWithTimeout : Error"+ e.toString());
			throw e;
		} catch (Throwable e) {
			// In principle this can't happen but we wrap it anyway
			throw new IOException(e.toString());
		}
	}

	public void printOut(String msg) {
		System.out.println("["+ " "+ printSDF.format(new Date())+" ]"+"."+
				reportingName + "." + entity + " : " + msg);
	}
}
