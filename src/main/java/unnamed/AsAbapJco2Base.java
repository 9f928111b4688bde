package unnamed;

import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Base of the SAP ABAP tests that call function modules of the system through SAP JCo 2
 * (com.sap.mw.jco): the application server is the test's host, with -sysnr (system number),
 * -client, -username, -password and -language. getConnection logs on; createFunction builds a
 * function of the repository of the last connection; executeFunction runs it.
 */
public class AsAbapJco2Base extends GenericTest {

	// the system monitored, as named in messages: host, system number and client
	protected String thisServer = null;
	protected String sysnr = "00";
	protected String client = "000";
	protected String user = null;
	protected String password = null;
	protected String language = "EN";
	private JCO.Client connection = null;

	public AsAbapJco2Base(String[] args) {
		super(args);
		sysnr = param("sysnr", sysnr);
		client = param("client", client);
		language = param("language", language);
		user = getValueForParam("username");
		password = EgCrypt.decrypt(getValueForParam("password"));
		thisServer = targetHost + " " + sysnr + "/" + client;
	}

	private String param(String name, String def) {
		String value = getValueForParam(name);
		return value == null || value.trim().length() == 0 || value.equalsIgnoreCase("none") ? def : value.trim();
	}

	// A connected client of the system; throws the JCO.Exception of a failed logon
	public JCO.Client getConnection() throws Exception {
		JCO.Client c = JCO.createClient(client, user, password, language, targetHost, sysnr);
		c.connect();
		connection = c;
		return c;
	}

	public void releaseClient(JCO.Client c) {
		JCO.releaseClient(c);
		if (c == connection) {
			connection = null;
		}
	}

	// The function module of the repository of the current connection; null when it cannot be had
	public JCO.Function createFunction(String name) {
		try {
			JCO.IFunctionTemplate template = new JCO.Repository(entity, connection).getFunctionTemplate(name.toUpperCase());
			return template == null ? null : template.getFunction();
		} catch (Exception e) {
			printOut("ERROR : Could not create the function " + name + " on " + thisServer + " : " + e);
			logToErrorFile("ERROR", entity + "  " + thisServer, "Could not create the function " + name + " : " + e);
			return null;
		}
	}

	// Runs the function on the client; with timing set, the time it took is printed
	public void executeFunction(JCO.Function function, JCO.Client c, boolean timing) throws Exception {
		long start = System.currentTimeMillis();
		c.execute(function);
		if (timing) {
			printOut("DEBUG : function executed in " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	/**
	 * Date (yyyyMMdd) and time (HHmmss) on the SAP system's clock, from the function module
	 * BDL_GET_CENTRAL_TIMESTAMP (export TIMESTAMP, yyyyMMddHHmmss); null when it cannot be read.
	 */
	public java.util.ArrayList getSystemTimestamp() {
		try {
			JCO.Function function = createFunction("BDL_GET_CENTRAL_TIMESTAMP");
			if (function == null) {
				return null;
			}
			executeFunction(function, connection, false);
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

	// org with each run of the characters of pattern replaced by replace
	public String replaceAll(String org, String pattern, String replace) {
		java.util.StringTokenizer tokens = new java.util.StringTokenizer(org, pattern);
		if (!tokens.hasMoreTokens()) {
			return org;
		}
		StringBuffer result = new StringBuffer(tokens.nextToken());
		while (tokens.hasMoreTokens()) {
			result.append(replace).append(tokens.nextToken());
		}
		return result.toString();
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
