/*
 * Base class for tests that read Cassandra metrics over JMX. The constructor resolves the user,
 * password and port, with fallback parameter names and defaults. connect builds an RMI JMX URL and
 * tries a direct connection, with or without credentials, then falls back to an SSL RMI registry
 * lookup; on success beanServerConnection holds the link that getData and getKeyspaceData query.
 * Each failure path in connect calls disconnect, which drops that link and closes whichever
 * connector was opened. The remaining methods parse numbers and write console or error-file
 * messages tagged with entity and reportingName.
 */
package unnamed;

import com.eg.EgCrypt;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public class CassandraBase extends GenericTest {

	// input parameters
	private String jmx_port = null;
	private String username = null;
	private String password = null;

	//generic simple date formatter
	protected String myDatePattern = "dd/MM/yy hh:mm:ss a" ;
	/**
	 * Per-instance formatter used only to stamp printOut console lines.
	 */
	protected SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);


	// Connection object variable
	private JMXConnector jmxConnector  = null;
    private RMIConnector rmiConnector = null;
	private String jndiName = null;

	protected JMXServiceURL url = null;
	protected MBeanServerConnection beanServerConnection = null;


	public CassandraBase(String args[]) {
		super(args);

		// reading target host jmx data
		username = getValueForParam("Jmx_user");
		password = getValueForParam("Jmx_password");
		jmx_port = getValueForParam("Jmx_Remote_Port");


		// The user comes from "Jmx_user", else "user"; a missing, "NULL" or "none" value becomes
		// "none", and "none" for both user and password selects the connection without
		// credentials.
		if (username == null) {
			username = getValueForParam("user");
		}
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
			username = "none";
		}

		if (password == null) {
			password = getValueForParam("password");
		}
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "none";
		}

		// A missing, "NULL" or "none" port falls back to 7199.
		if (jmx_port == null || jmx_port.equalsIgnoreCase("NULL") || jmx_port.equalsIgnoreCase("none")) {

			jmx_port = "7199";
		}

		//dencrypting password
		password = EgCrypt.encrypt(password, true);

	}



	protected void connect() {


		printOut("Host " + targetHost);
		printOut("jmx_port " + jmx_port);
		printOut("username " + username);

		String jmx_url = "service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + jmx_port
		+ "/jmxrmi";
		printOut("JMX URL " + jmx_url );

		try {

			Map credentials = new HashMap();
			JMXServiceURL jmxServiceURL = null;
			try {
				jmxServiceURL = new JMXServiceURL(jmx_url);
			} catch (Exception ex) {
				printOut("Error in JMXServiceURL : " + ex);
				putErrorMessageToLogfile("JMXServiceURL : " + jmx_url);
				putErrorMessageToLogfile("Error in JMXServiceURL " + ex);
				disconnect();
				return;
			}

			// Set when the first connection attempt throws; it routes control to the SSL fallback
			// instead of the proxy step.
			boolean useAuthError = false;
			if (username.equalsIgnoreCase("none") && password.equalsIgnoreCase("none")) {
				try {
					jmxConnector = JMXConnectorFactory.connect(jmxServiceURL);
					printOut("jmxConnector " + jmxConnector);
				} catch (Exception ex) {
					printOut("JMX connection error with user/pass : none/none " + ex);
					putErrorMessageToLogfile("JMX connection error with user/pass : none/none " + ex);
					useAuthError = true;
				}
			} else {
				// Credentials use the standard JMX key as a {user, password} array; the same map
				// is reused by the SSL fallback and stays empty when no credentials were given.
				credentials.put("jmx.remote.credentials", new String[] {username, password});
				try {
					jmxConnector = JMXConnectorFactory.connect(jmxServiceURL, credentials);
				} catch (Exception ex) {
					printOut("Error in jmxConnector " + ex);
					ex.printStackTrace();

					putErrorMessageToLogfile("Error in jmxConnector " + ex);
					useAuthError = true;
				}
			}

			// trying SSL in case the first try not successful
			if (useAuthError) {
				// The SSL fallback locates the registry on the same host and port over SSL
				// sockets, looks up the server under jndiName, and keeps the result in
				// rmiConnector rather than jmxConnector.
				try {
					SslRMIClientSocketFactory ssf = new SslRMIClientSocketFactory();
					Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jmx_port), ssf);
					RMIServer server = (RMIServer) registry.lookup(jndiName);
					rmiConnector = new RMIConnector(server, credentials);
					rmiConnector.connect(credentials);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
				} catch (Exception ex) {
					printOut("JMX connection error in SSL");
					ex.printStackTrace();
					putErrorMessageToLogfile("JMX connection error in SSL");
					disconnect();
					return;
				}
			} else {
				// open a JMX connetctor proxy
				try {
					beanServerConnection = jmxConnector.getMBeanServerConnection();
					printOut("beanServerConnection : " + beanServerConnection);
				} catch (Exception e) {
					printOut("JMX connection error in beanServerConnection");
					putErrorMessageToLogfile("JMX connection error in beanServerConnection");
					disconnect();
					return;
				}
			}
			// check the mbeanserver connection is null
			if (beanServerConnection == null) {
				printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				disconnect();
				return;
			}
		} catch (Exception e) {
			printOut("Error in creation server connecetion " + e);
			e.printStackTrace();
			putErrorMessageToLogfile("Error in creation server connecetion");
			disconnect();
			return;
		}

	}


    /**
     * Steps run in order; an exception while closing jmxConnector returns before rmiConnector is
     * closed. The connector fields themselves are left set.
     */
    protected void disconnect() {
		try {
			if (beanServerConnection != null) {
				beanServerConnection  = null;
			}
		} catch (Exception e) {
			printOut("Error in closing beanServerConnection");
			putErrorMessageToLogfile("Error in closing beanServerConnection");
			return;
		}
		try {
			if (jmxConnector != null) {
				jmxConnector.close();
			}
		} catch (Exception e) {
			printOut("Error in closing connection in jmxConnector");
			putErrorMessageToLogfile("Error in closing connection in jmxConnector");
			return;
		}
		try {
			if (rmiConnector != null) {
				rmiConnector.close();
			}
		} catch (Exception e) {
			printOut("Error in closing connection in rmiConnector");
			putErrorMessageToLogfile("Error in closing connection in rmiConnector");
			return;
		}
	}


	 /**
	  * Returns a map from each matching MBean's full ObjectName string to a table of the requested
	  * attribute names and their values as strings. A null or empty attribute list returns an
	  * empty map without contacting the server, and an exception mid-query returns whatever was
	  * collected so far.
	  */
	 protected Hashtable getData(ObjectName queryname, ArrayList obj_attributes) {
		Hashtable result = new Hashtable();
		MBeanServerConnection mbeanserver_connection = null;
        mbeanserver_connection = beanServerConnection;

		if (obj_attributes == null || obj_attributes.isEmpty() || obj_attributes.size() == 0) {
			return result;
		}
		try {
			Iterator mbeansInstances = mbeanserver_connection.queryMBeans(queryname, null).iterator();

			// Iterate through all the MBeans configured in the VM
			while (mbeansInstances != null && mbeansInstances.hasNext()) {
				ObjectInstance mbeansInstance = (ObjectInstance) mbeansInstances.next();
				Hashtable mbeansData = new Hashtable();
				// Retrieve information from JMX using object name and object instance
				ObjectName objectNameOfMBean = mbeansInstance.getObjectName();
				String fullName = objectNameOfMBean.toString();

				MBeanInfo mbeanInfo = mbeanserver_connection.getMBeanInfo(objectNameOfMBean);
				MBeanAttributeInfo[] mBeanAttributeInfos = mbeanInfo.getAttributes();

				// Iterate through all of the attributes for a particular MBean instance
				for (int i = 0; i < mBeanAttributeInfos.length; i++) {
					String attributeName = mBeanAttributeInfos[i].getName();
					if (obj_attributes.contains(attributeName)) {
						// Values are turned into strings by concatenation, so a null attribute
						// value is stored as "null".
						mbeansData.put(attributeName,
								"" + mbeanserver_connection.getAttribute(objectNameOfMBean, attributeName));
					}
				}
				result.put(fullName, mbeansData);
			}

		} catch (Exception e) {
			printOut("Error itrating mbeandata " + e);
			putErrorMessageToLogfile("Error itrating mbeandata " + e);
		}
		return result;
	}

	 protected Hashtable getKeyspaceData(ObjectName queryname, ArrayList obj_attributes, ArrayList keySpaces) {
		Hashtable result = new Hashtable();
		MBeanServerConnection mbeanserver_connection = null;
        mbeanserver_connection = beanServerConnection;

		if (obj_attributes == null || obj_attributes.isEmpty() || obj_attributes.size() == 0) {
			return result;
		}
		try {
			Iterator mbeansInstances = mbeanserver_connection.queryMBeans(queryname, null).iterator();

			// Iterate through all the MBeans configured in the VM
			while (mbeansInstances != null && mbeansInstances.hasNext()) {
				ObjectInstance mbeansInstance = (ObjectInstance) mbeansInstances.next();
				Hashtable mbeansData = new Hashtable();
				// Retrieve information from JMX using object name and object instance
				ObjectName objectNameOfMBean = mbeansInstance.getObjectName();
				String fullName = objectNameOfMBean.toString();
				// The keyspace is the text after the last "=" in the name, for example
				// "...,keyspace=ks1" gives "ks1"; only MBeans whose keyspace is listed in
				// keySpaces are read.
				String tempKeySpace = fullName.substring(fullName.lastIndexOf("=")+ 1, fullName.length());
		if(keySpaces.contains(tempKeySpace)){
				MBeanInfo mbeanInfo = mbeanserver_connection.getMBeanInfo(objectNameOfMBean);
				MBeanAttributeInfo[] mBeanAttributeInfos = mbeanInfo.getAttributes();

				// Iterate through all of the attributes for a particular MBean instance
				for (int i = 0; i < mBeanAttributeInfos.length; i++) {
					String attributeName = mBeanAttributeInfos[i].getName();
				// Every attribute is fetched before the filter is applied, so one failing
				// getAttribute aborts the whole query, even for an attribute that was not
				// requested.
				String attributeValue=	"" + mbeanserver_connection.getAttribute(objectNameOfMBean, attributeName);
					if (obj_attributes.contains(attributeName)) {
						mbeansData.put(attributeName, attributeValue );
					}
				}
				result.put(fullName, mbeansData);



		} // ends if
		}

		} catch (Exception e) {
			printOut("Error itrating mbeandata " + e);
			putErrorMessageToLogfile("Error itrating mbeandata " + e);
		}
		return result;
	}
	 /**
	  * Returns -5 when the text is null or not a number.
	  */
	 protected double getDoubleValue( String v1){
         double db_v1 = -5;
           try{
              db_v1 = Double.parseDouble(v1);
           }catch(Exception e){ e.printStackTrace(); }
            return db_v1;
     }



	 public void printOut(String message) {
		 printOut(message, true);
	 }

     /**
      * Prints " >> [ entity ] : [ reportingName ] : [ timestamp ] : >> message" when the flag is
      * true.
      */
     public void printOut(String message, boolean userWantToPrint){
		 if (userWantToPrint) {
			 System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date())
					 + " ] : >> " + message);
		 }
     }


     /**
      * These three helpers differ only in the level prefix passed to logToErrorFile.
      */
     public void putErrorMessageToLogfile(String errorMessage){
		 logToErrorFile("ERROR :", reportingName + " : " + entity, errorMessage);
     }

     public void putInfoMessageToLogfile(String errorMessage){
		 logToErrorFile("INFO :", reportingName + " : " + entity, errorMessage);
     }
	 public void putWarningMessageToLogfile(String warnMessage){
		logToErrorFile("WARNING :", reportingName + " : " + entity, warnMessage);
	}




}
