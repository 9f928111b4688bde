/*
 * Gives subclasses a JMX connection and logging helpers for polling a server whose service URL is
 * read from a file. The constructor prepares the directory that holds that file. connect reads the
 * URL, opens a JMXConnector and obtains the MBeanServerConnection, and getData then queries MBeans
 * through that connection, so connect must run before getData. jmxURL, jmxConnector and
 * beanServerConnection are instance state shared by these methods, and disconnect releases them.
 * connect, disconnect and getData log their errors through printOut and the put*MessageToLogfile
 * helpers instead of throwing, while removeExpAndRound and getDoubleValue turn raw values into
 * reportable numbers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;

public class IBMWLPBase extends GenericTest
{
	/*
		Methods defined in the Base Class
		protected JMXServiceURL buildJMXURL(String jmxURL)
		protected void connect()
		protected void disconnect()
		protected Hashtable getData(ObjectName on, ArrayList attribList)
		public void printOut(String msg)
		public void printOut(String msg, boolean condition)
		public void putErrorMessageToLogfile(String msgData)
		public void putInfoMessageToLogfile(String msgData)
		public void putWarningMessageToLogfile(String msgData)
		public void printOutStackTrace(Exception e)
		public double removeExpAndRound(double arg)
		protected double getDoubleValue(String str)
	*/

	//Connectors required
	private JMXConnector jmxConnector=null;
	private RMIConnector rmiConnector=null;

	//Other conn variables
	protected JMXServiceURL url=null;
	protected MBeanServerConnection beanServerConnection=null;


	protected String sysOS="";			   //OS of the System where SageEye is running.
	protected String logMessage=null;	   //To put the log messages.
	/**
	 * Fallback reading for values that cannot be obtained; getDoubleValue returns the same -5.0
	 * value.
	 */
	protected static final double DEFAULT_MINUS_FIVE=-5.0;
	protected static final double BYTES_TO_GB=1024*1024*1024;
	protected static final double BYTES_TO_MB=1024*1024;
	protected static final double KB_TO_GB=1024*1024;
	protected static final double KB_TO_MB=1024;
	protected static final double MICROSEC_TO_MILLISEC=1000;
	protected static final double NANO_TO_SECONDS=1000000000;
	protected static final double NANO_TO_MILLISEC=1000000;
	protected static final double MILLISEC_TO_SECONDS=1000;
	protected static final long SECONDS_TO_HOURS=3600;


	//Dates related configurations
	protected static String myDatePattern="dd/MM/yy hh:mm:ss a";
	/**
	 * Shared by every instance for the timestamps that printOut and printOutStackTrace print; the
	 * pattern uses a 12-hour clock with an AM/PM marker.
	 */
	protected static SimpleDateFormat mySDF=new SimpleDateFormat(myDatePattern);
	protected static String fieldSep=new String("");

	//Thread Sync variables
	protected static String sync0=new String("x");

	//Agent related variables

	private String serviceURLPath=null;
	private File file = null;
	private DataInputStream dis = null;
 	/**
 	 * Name of the file, inside the service_URL_path directory, whose last line connect uses as the
 	 * JMX service URL.
 	 */
 	private static final String LOCAL_CONNECTOR_SERVICE_FILE_NAME="com.ibm.ws.jmx.local.address";
	private boolean isFirstTime=true;
	/**
	 * Cached service URL; connect reuses it across calls and re-reads the file only when it is
	 * blank or the first connection attempt fails.
	 */
	String jmxURL =null;

	//Constructor which will initialize the common variables to be used for connecting to the server
	public IBMWLPBase(String targetInfo[])
	{
		super(targetInfo);
		isNewDynamicInfoTest=true;
		serviceURLPath=getValueForParam("service_URL_path");	
		// A missing, blank or "none" path only produces a warning, and construction continues.
		if (serviceURLPath == null ||serviceURLPath.equalsIgnoreCase("none")||serviceURLPath.trim().length()==0)
		{
			String logMessage="Service URL path is empty, Please provide the valid path";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);	
		}	
		sysOS=System.getProperty("os.name");
		if(sysOS==null)
		{
			putErrorMessageToLogfile("Operating System Name not Found");
		}
		printOut("Operating System :"+sysOS );
		sysOS=sysOS.trim().toUpperCase();
		// The path must end with the platform separator because connect appends the file name
		// directly, so "/opt/server/state" becomes "/opt/server/state/".
		if(sysOS.trim().startsWith("WIN"))
		{
			serviceURLPath.replace('/','\\');
			if(!serviceURLPath.endsWith("\\"))
				serviceURLPath+="\\";

		}
		else
		{
			serviceURLPath.replace('\\','/');
			if(!serviceURLPath.endsWith("/"))
				serviceURLPath+="/";
		}	
	}
	//Constructor ends

	//Method to build the JMXServiceURL object from the URl in string String format.
	protected JMXServiceURL buildJMXURL(String jmxUrl)
	{
		JMXServiceURL jmxS=null;
		try
		{
			jmxS=new JMXServiceURL(jmxUrl);
		}
		catch(Exception e)
		{
			logMessage="JMXServiceURL : "+jmxUrl+" \n Error in JMXServiceURL :  "+e.toString();
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage=""; //Making it blank for re-initialization
			printOutStackTrace(e);
			e.printStackTrace();
			//Since the URL is not correct, we can cleanup everything and return from here, so that downstream clients donot use the data.
			disconnect();
			// Callers get null after the connection has been torn down; in connect, connecting
			// with that null URL throws and so falls into the retry path.
			return null;
		}
		return jmxS;
	}
	//Method ends

	//Method to connect to the server and get the beanServerConnection.
	protected void connect()
	{
		Map env = null;

		printOut("Host "+targetHost);
		printOut("Serivce url name :"+LOCAL_CONNECTOR_SERVICE_FILE_NAME);
		String serviceURLFilePath=serviceURLPath +""+LOCAL_CONNECTOR_SERVICE_FILE_NAME;
		printOut("Service url path :"+serviceURLFilePath);
		if (jmxURL == null || jmxURL.trim().length() ==0)
		{	jmxURL = readServiceURL(serviceURLFilePath);	}
		// Without a URL no connection is attempted, and the method returns without touching
		// beanServerConnection.
		if (jmxURL == null || jmxURL.trim().length() == 0)	
		{
				logMessage="Local connector Service file :'"+LOCAL_CONNECTOR_SERVICE_FILE_NAME+"' not found, Server might not started";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);	
				logMessage="";
				return;
		}
		try
		{
			JMXServiceURL url1=buildJMXURL(jmxURL);
			env = new HashMap();
			// Tells JMXConnectorFactory which package prefix to search for the provider of the
			// URL's protocol.
			env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.sun.jmx.remote.protocol");
			try
			{
				 jmxConnector=JMXConnectorFactory.connect(url1,env);
				printOut("jmxConnector "+jmxConnector);
			}
			catch(Exception e)
			{
				// On any failure with the cached URL, including a null URL from buildJMXURL, the
				// file is read again because its contents may differ from the cached value, and
				// one retry is made.
				jmxURL = readServiceURL(serviceURLFilePath);
				if (jmxURL == null || jmxURL.trim().length() == 0)	
				{
					logMessage="Local connector Service file :'"+LOCAL_CONNECTOR_SERVICE_FILE_NAME+"' not found, Server might not started";
					printOut(logMessage);
					putErrorMessageToLogfile(logMessage);	
					logMessage="";
					return;
				}
				JMXServiceURL url2=buildJMXURL(jmxURL);
				try
				{
					 jmxConnector=JMXConnectorFactory.connect(url2,env);
					printOut("jmxConnector "+jmxConnector);
				}
				catch(Exception ex)
				{
					logMessage ="JMX connection error  "+ex.toString();
					printOut(logMessage);
					putErrorMessageToLogfile(logMessage);
					logMessage=""; 
					printOutStackTrace(ex);
					ex.printStackTrace();
					disconnect();
					return;
				}
			}
		}
		catch(Exception e)
		{
		logMessage ="Error in creation server connecetion "+e.toString();
		printOut(logMessage);
		putErrorMessageToLogfile(logMessage);
		logMessage=""; 
		printOutStackTrace(e);
		e.printStackTrace();
		disconnect();
		return;
		}
		try
		{
			// This is the connection that getData queries; every failure from here on calls
			// disconnect, which leaves it null.
			beanServerConnection=jmxConnector.getMBeanServerConnection();
			printOut("beanServerConnection : "+beanServerConnection);
		}
		catch(Exception e)
		{
		logMessage ="JMX beanServerConnection error  "+e.toString();
		printOut(logMessage);
		putErrorMessageToLogfile(logMessage);
		logMessage=""; 
		printOutStackTrace(e);
		e.printStackTrace();
		disconnect();
		return;
		}
		if(beanServerConnection==null)
		{
		logMessage ="beanServerConnection  is null ,Connection to JMX Agent is not established ";
		printOut(logMessage);
		putErrorMessageToLogfile(logMessage);
		logMessage="";
		disconnect();
		return;
		}
	}
	/**
	 * Releases the connection in this order: drops the beanServerConnection reference, closes
	 * jmxConnector, then closes rmiConnector. A failure in any step logs and returns, so later
	 * steps are skipped. Called from the failure paths of connect and buildJMXURL.
	 */
	protected void disconnect()
	{
		try
		{
			if(beanServerConnection!=null)
				beanServerConnection=null;
		}
		catch(Exception e)
		{
			logMessage ="Error in closing beanServerConnection "+e.toString();
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage=""; 
			printOutStackTrace(e);
			e.printStackTrace();
			return;
		}
		try
		{
			if(jmxConnector!=null)
				jmxConnector.close();
		}
		catch(Exception e)
		{
			logMessage ="Error in closing connection in jmxConnector "+e.toString();
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage=""; 
			printOutStackTrace(e);
			e.printStackTrace();
			return;
		}
		try
		{
			if(rmiConnector!=null)
				rmiConnector.close();
		}
		catch(Exception e)
		{
			logMessage ="Error in closing connection in rmiConnector  "+e.toString();
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage=""; 
			printOutStackTrace(e);
			e.printStackTrace();
			return;
		}
	}
	//Method to retrieve the data for all the objects inside the ObjectName.
	protected Hashtable getData(ObjectName on,ArrayList attribList)
	{
		// The result maps each matching MBean's ObjectName string to a table of attribute name to
		// value string, holding only the attributes named in attribList.
		Hashtable allDataHash=new Hashtable();
		Set s=null;
		Iterator it=null;
		ObjectName server=null;
		MBeanInfo m=null;
		MBeanAttributeInfo[] MBeanAttri=null;
		Hashtable mBeanData=null;
		Object o=null;
		String mBeanName=null;
		String attribName=null,attribValue=null;
		// With no requested attributes the server is not queried and an empty table comes back.
		if(attribList==null || attribList.isEmpty() || attribList.size()==0)
		{
			return allDataHash;
		}
		try
		{	
			// A null query expression matches every MBean whose name fits the pattern on; if
			// connect did not succeed, the null connection throws, which is caught below, and an
			// empty table is returned.
			s = beanServerConnection.queryMBeans(on,null);
			it = s.iterator();
			while((it!=null)&&(it.hasNext()))
			{
				mBeanData=new Hashtable();
				ObjectInstance oi = (ObjectInstance)it.next();
				server = oi.getObjectName();
				printOut("ObjectName "+server);
				mBeanName=server.toString();
				//Now get the MBeanInfo
				m =beanServerConnection.getMBeanInfo(server);
				MBeanAttri = m.getAttributes();
				printOut("MbeanInfo "+m);
				printOut("MbeanAttri "+MBeanAttri);
				// Every attribute the MBean exposes is read from the server and then filtered
				// against attribList; each value is stored in its string form, so null becomes
				// "null".
				for(int j =0;j<MBeanAttri.length;j++)
				{
					attribName=MBeanAttri[j].getName();
					o = beanServerConnection.getAttribute(server,attribName);
					attribValue=""+o;
					printOut("Attribute name : "+attribName+" and value "+attribValue);
					if(attribList.contains(attribName))
						mBeanData.put(attribName,attribValue);
				}
				// Added only after all its attributes were read, so an MBean whose read throws is
				// dropped and the loop stops, keeping the MBeans already added.
				allDataHash.put(mBeanName,mBeanData);
				printOut("MbeanData Hash : "+allDataHash);

			}
		}
		catch(Exception e)
		{
			logMessage ="Error itrating mbeandata  "+e.toString();
			printOut(logMessage);
			putErrorMessageToLogfile(logMessage);
			logMessage=""; 
			printOutStackTrace(e);
			e.printStackTrace();
		}
		return allDataHash;
	}

	public void printOut(String msgData)
	{
		printOut(msgData,true);
	}
	/**
	 * Prefixes each console line with entity, reportingName and a timestamp; passing false
	 * suppresses the line.
	 */
	public void printOut(String msgData,boolean toPrint)
	{
		if(toPrint)
		{
			String printMsg = " >> [ "+this.entity+" ] : [ "+this.reportingName+" ] : [ "+mySDF.format(new java.util.Date())+" ] : >> "+msgData;
			System.out.println(printMsg);
		}
	}

	/**
	 * These three helpers write to the error log with a severity label and a "reportingName :
	 * entity" source.
	 */
	public void putErrorMessageToLogfile(String msgData)
	{
		logToErrorFile("ERROR :",this.reportingName+" : "+this.entity,msgData);
	}
	public void putInfoMessageToLogfile(String msgData)
	{
		logToErrorFile("INFO :",this.reportingName+" : "+this.entity,msgData);
	}
	public void putWarningMessageToLogfile(String msgData)
	{
		logToErrorFile("WARNING :",this.reportingName+" : "+this.entity,msgData);
	}
	/**
	 * Flattens the exception and each stack frame into one newline-separated text, then prints it
	 * and logs it at ERROR level.
	 */
	public void printOutStackTrace(Exception e)
	{
		String strTrace = e.toString()+"\n";
		StackTraceElement[] st = e.getStackTrace();
		for(int k=0;k<st.length;k++)
		{
			strTrace += st[k].toString()+"\n";
		}
		String errMsg = "[StackTrace] :"+strTrace;

		System.out.println(" >> [ "+this.reportingName+" ] : [ "+this.entity+" ] : [ "+mySDF.format(new java.util.Date())+" ] : >> "+errMsg);
		logToErrorFile("ERROR :",this.reportingName+" : "+this.entity,errMsg);
	}
	/**
	 * Rounds to at most two decimals by formatting with "#.##" and parsing the text back: 12.3456
	 * gives "12.35" and then 12.35, and 1.0E-5 gives "0" and then 0.0, since this pattern writes
	 * no exponent. Any exception yields 0.0.
	 */
	public double removeExpAndRound(double arg)
	{
		String temp="0.0";
		double tempD=0.0;;
		double tmpVal=arg;

		try
		{
			BigDecimal bd = new BigDecimal(tmpVal);
			tmpVal = bd.doubleValue();

			DecimalFormat df = new DecimalFormat("#.##");
			temp = df.format(tmpVal).toString();
			try
			{
				tempD=Double.parseDouble(temp);
			}
			catch(Exception ex)
			{
				tempD=Double.parseDouble("0.0");
			}
		}
		catch(Exception e)
		{
			tempD=Double.parseDouble("0.0");
		}
		return tempD;
	}

	/**
	 * Returns the file's last line, or null when the file is missing or empty; it is synchronized
	 * because the file and stream are instance fields used by each call on the same object. The
	 * finally block closes and clears the stream on every path.
	 */
	private synchronized String readServiceURL(String name)
	{
		String serURL = null;
		file = new File(name);
		try{
			if(!file.exists()){return serURL;}
			dis = new DataInputStream(new FileInputStream(file));
			String str =null;
			while ((str = dis.readLine()) != null) {serURL=str;}
			return serURL;
		}catch(Exception e){e.printStackTrace();}
		finally{
			try{
				if(dis!=null){ dis.close();}
			}catch(Exception e){
				printOut("Error in closing DataInputStream ");
				e.printStackTrace();
			} dis=null;
		}
		return serURL;
	}

	/**
	 * Trims and parses str; null, blank or unparsable input returns -5.0, so " 42 " gives 42.0 and
	 * "abc" gives -5.0.
	 */
	protected double getDoubleValue(String str)
	{
		double d = -5.0d;
		if (str == null || str.trim().length()==0)
		{return d;}
		String trimStr = str.trim();
		try
		{
			d = Double.parseDouble(trimStr);
		}catch(Exception e){}
		return d;
	}
	
}
