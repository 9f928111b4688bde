package unnamed;

import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Base of the SAP ABAP tests that call function modules of the system through SAP JCo 3
 * (com.sap.conn.jco): the application server is the test's host, with -sysnr (system number),
 * -client, -username, -password and -language. The logon settings are offered to JCo as the
 * destination destName; setSessID / endSession hold one session open around calls that belong
 * together, executeFunction runs a function on the destination.
 */
public class AsAbapJco3Base extends GenericTest {

	// destination name -> its logon settings, offered to JCo by the one provider of the agent
	private static final Hashtable destinations = new Hashtable();
	private static final DestinationDataProvider provider = new DestinationDataProvider() {
		public Properties getDestinationProperties(String name) {
			return (Properties) destinations.get(name);
		}
	};

	protected String destName = null;
	protected String thisServer = null;
	protected String sysnr = "00";
	protected String client = "000";

	public AsAbapJco3Base(String[] args) {
		super(args);
		sysnr = param("sysnr", sysnr);
		client = param("client", client);
		thisServer = targetHost + " " + sysnr + "/" + client;
		destName = targetHost + "_" + sysnr + "_" + client + "_" + getValueForParam("username");
		Properties properties = new Properties();
		properties.setProperty(DestinationDataProvider.JCO_ASHOST, targetHost);
		properties.setProperty(DestinationDataProvider.JCO_SYSNR, sysnr);
		properties.setProperty(DestinationDataProvider.JCO_CLIENT, client);
		properties.setProperty(DestinationDataProvider.JCO_USER, String.valueOf(getValueForParam("username")));
		properties.setProperty(DestinationDataProvider.JCO_PASSWD, String.valueOf(EgCrypt.decrypt(getValueForParam("password"))));
		properties.setProperty(DestinationDataProvider.JCO_LANG, param("language", "EN"));
		synchronized (destinations) {
			destinations.put(destName, properties);
			if (!Environment.isDestinationDataProviderRegistered()) {
				Environment.registerDestinationDataProvider(provider);
			}
		}
	}

	private String param(String name, String def) {
		String value = getValueForParam(name);
		return value == null || value.trim().length() == 0 || value.equalsIgnoreCase("none") ? def : value.trim();
	}

	// Begins a stateful session on the destination, so that the next calls share one logon
	public void setSessID() throws Exception {
		JCoContext.begin(JCoDestinationManager.getDestination(destName));
	}

	public void endSession() {
		try {
			JCoContext.end(JCoDestinationManager.getDestination(destName));
		} catch (Exception e) {
			printOut("ERROR : Could not end the session on " + destName + " : " + e);
		}
	}

	// Runs the function on the destination; with timing set, the time it took is printed
	public void executeFunction(JCoFunction function, boolean timing) throws Exception {
		long start = System.currentTimeMillis();
		function.execute(JCoDestinationManager.getDestination(destName));
		if (timing) {
			printOut("DEBUG : function executed in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	/**
	 * Date (yyyyMMdd) and time (HHmmss) on the SAP system's clock, from the function module
	 * BDL_GET_CENTRAL_TIMESTAMP (export TIMESTAMP, yyyyMMddHHmmss); null when it cannot be read.
	 */
	public ArrayList getSystemTimestamp() {
		try {
			JCoDestination destination = JCoDestinationManager.getDestination(destName);
			JCoFunction function = destination.getRepository().getFunction("BDL_GET_CENTRAL_TIMESTAMP");
			if (function == null) {
				return null;
			}
			function.execute(destination);
			String stamp = function.getExportParameterList().getString("TIMESTAMP").trim();
			ArrayList list = new ArrayList();
			list.add(stamp.substring(0, 8));
			list.add(stamp.substring(8, 14));
			return list;
		} catch (Exception e) {
			printOut("ERROR : Could not read the system time of " + thisServer + " : " + e);
			return null;
		}
	}

	public void printOut(String message) {
		if (debug) {
			System.out.println(new Date() + " " + entity + " " + reportingName + " : " + message);
		}
	}

	/**
	 * Puts row into list, ordered by the (Double) value of its column sortColumn, highest first;
	 * a list holding capacity rows keeps only the highest (no limit when capacity <= 0).
	 */
	public void addToSortedList(ArrayList list, int sortColumn, ArrayList row, int capacity) {
		double value = ((Double) row.get(sortColumn)).doubleValue();
		int i = 0;
		while (i < list.size() && ((Double) ((ArrayList) list.get(i)).get(sortColumn)).doubleValue() >= value) {
			i++;
		}
		list.add(i, row);
		if (capacity > 0 && list.size() > capacity) {
			list.remove(list.size() - 1);
		}
	}

	// text without any occurrence of remove
	public String removeString(String text, String remove) {
		return text.replace(remove, "");
	}

	// The time in ms of the time stamp in the given format; -1 when it does not parse
	public long timeStampToMillsecond(String timeStamp, SimpleDateFormat format) {
		try {
			return format.parse(timeStamp).getTime();
		} catch (Exception e) {
			printOut("ERROR : Bad time stamp " + timeStamp + " : " + e);
			return -1;
		}
	}

	// A yyyyMMdd_HHmmss time stamp of the SAP system in the agent's date format
	public String convertTimeStampForEG(String timeStamp) {
		try {
			return new SimpleDateFormat(EgDateInfo.DATE_FORMAT).format(new SimpleDateFormat("yyyyMMdd_HHmmss").parse(timeStamp));
		} catch (Exception e) {
			return timeStamp;
		}
	}
}
