package unnamed;

import com.eg.AgentLogger;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.APMLanguage;
import com.eg.apm.AgentJavaSocketServer;
import com.eg.apm.AgentNodeSocketServer;
import com.eg.apm.BTMOffloadAPMSocketConfiguration;
import com.eg.apm.ComponentWatcherTracker;
import com.eg.apm.SocketIpSelectorUtil;
import com.eg.apm.util.IPAddressMaskHelper;
import com.eg.apm.util.QueryMaskHelper;
import com.eg.jtm.BTMConstants;
import com.egurkha.util.IPAddressUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Base of the APM tests (business transactions, exceptions, status codes, Node.js): finds the
 * GUID of the monitored component, reads the masking settings, keeps the offload socket server and
 * the component watcher running, and compares the configuration sent to the profiler with the
 * last one sent.
 */
public abstract class APMBase extends GenericTest {

	protected static final Double minusFive = new Double(-5);

	/** Formats of the request times in the detailed diagnosis: local and UTC */
	protected static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
	protected static final SimpleDateFormat finalUtcDateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

	/** component GUID -> whether exceptions are traced to their root cause (JavaExceptionsTest) */
	private static final HashMap causeExceptionTracingTable = new HashMap();

	protected String apmComponentGUID = "";
	protected String loggerDispStr = null;
	protected String applicationName = BTMConstants.defaultApplicationName;
	protected String trgtHost = null;
	protected ArrayList propsList = new ArrayList();
	protected int socketTimeout = 1000;
	protected int BTM_Port;

	protected boolean sqlMaskFlag = false;
	protected boolean publicIPMaskFlag = false;
	protected boolean privateIPMaskFlag = false;
	protected boolean urlParamsMaskFlag = false;
	protected boolean cookiesParamsMaskFlag = false;
	protected boolean headersParamsMaskFlag = false;
	protected boolean exceptionParamsMaskFlag = false;
	/** Headers whose values are shown even when headers are masked */
	protected ArrayList<String> unmaskedHeaderList = new ArrayList<String>();

	/** eg_apm.ini [DATA_HASHING]: SQL, MONGODB and EXCEPTION texts and HTTP calls go to rows of their own */
	private boolean doSQLStringHashing = false;
	private boolean doMongoSQLStringHashing = false;
	private boolean doExceptionStringHashing = false;
	private boolean doRemoteCallExternal = false;

	public APMBase(String[] args) {
		super(args);
		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + entity + "]";
		trgtHost = targetHost;
		sqlMaskFlag = isYes(getValueForParam("Mask_SQL"));
		publicIPMaskFlag = isYes(getValueForParam("Mask_Public_IP"));
		privateIPMaskFlag = isYes(getValueForParam("Mask_Private_IP"));
		urlParamsMaskFlag = isYes(getValueForParam("Mask_URL_Params"));
		cookiesParamsMaskFlag = isYes(getValueForParam("Mask_Cookies"));
		headersParamsMaskFlag = isYes(getValueForParam("Mask_Headers"));
		exceptionParamsMaskFlag = isYes(getValueForParam("Mask_Exception_Params"));
		String unmasked = getValueForParam("Unmasked_Headers");
		if (unmasked != null && !unmasked.equalsIgnoreCase("none")) {
			StringTokenizer tokenizer = new StringTokenizer(unmasked, ",");
			while (tokenizer.hasMoreTokens()) {
				unmaskedHeaderList.add(tokenizer.nextToken().trim());
			}
		}
		applicationName = (String) getAppNameTierNameFromIni(new HashMap()).get(BTMConstants.APPLICATION_NAME);
		IniFile apmIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH);
		doSQLStringHashing = "true".equalsIgnoreCase(apmIni.getValue("DATA_HASHING", "SQL"));
		doMongoSQLStringHashing = "true".equalsIgnoreCase(apmIni.getValue("DATA_HASHING", "MONGODB"));
		doExceptionStringHashing = "true".equalsIgnoreCase(apmIni.getValue("DATA_HASHING", "EXCEPTION"));
		doRemoteCallExternal = "true".equalsIgnoreCase(apmIni.getValue("DATA_HASHING", "HTTP"));
		getJvmGuid();
	}

	public boolean doSQLHashing() {
		return doSQLStringHashing;
	}

	public boolean isDoMongoSQLStringHashing() {
		return doMongoSQLStringHashing;
	}

	public boolean doExceptionHashing() {
		return doExceptionStringHashing;
	}

	public boolean doRemoteCallExternalized() {
		return doRemoteCallExternal;
	}

	private static boolean isYes(String value) {
		if (value == null) {
			return false;
		}
		value = value.trim();
		return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("y");
	}

	/**
	 * Looks up the GUID of this test's component in eg_apmGuid.ini, whose
	 * [APM_GUID_MAPPING_WITH_NICK] lines read "type^host^nick^port=guid"; it stays "" until the
	 * profiler of the component has been discovered.
	 */
	protected void getJvmGuid() {
		IniFile guidIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_GUID_FILEPATH);
		String[] lines = guidIni.getLinesUnderSubject(BTMConstants.APM_GUID_MAPPING_WITH_NICK);
		for (int i = 0; lines != null && i < lines.length; i++) {
			int index = lines[i].indexOf("=");
			if (index <= 0) {
				continue;
			}
			String[] nickParts = lines[i].substring(0, index).split("\\^");
			if (nickParts.length == 4 && nickParts[2].equalsIgnoreCase(reportingName) && nickParts[3].equals(portNo)) {
				apmComponentGUID = lines[i].substring(index + 1).trim();
				return;
			}
		}
	}

	/**
	 * Starts the offload socket server of the language, if it is not running yet, and the
	 * component watcher that reads the tests' configuration for the components.
	 */
	protected void initComponentWatcher(APMLanguage language, BTMOffloadAPMSocketConfiguration configuration) {
		boolean containerHost = SocketIpSelectorUtil.getInstance().isContainerzHost();
		if (language == APMLanguage.JAVA && !AgentJavaSocketServer.getInstance().isSocketServerStarted()) {
			AgentJavaSocketServer.getInstance().startServer(configuration, containerHost);
		} else if (language == APMLanguage.NODEJS && !AgentNodeSocketServer.getInstance().isSocketServerStarted()) {
			AgentNodeSocketServer.getInstance().startServer(configuration, containerHost);
		}
		ComponentWatcherTracker.isWatcherNull(true);
	}

	/**
	 * Puts the application and tier names of this component into the table: eg_apm.ini
	 * [BTM_PROFILER_APPNAME_MAPPING] "nick:port=app:tier", else MyApp and MyTier.
	 */
	protected HashMap getAppNameTierNameFromIni(HashMap table) {
		IniFile apmIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH);
		String value = apmIni.getValue(BTMConstants.BTM_PROFILER_APPNAME_MAPPING, reportingName + ":" + portNo);
		String app = BTMConstants.defaultApplicationName;
		String tier = BTMConstants.defaultTierName;
		if (value != null && value.indexOf(":") > 0) {
			app = value.substring(0, value.indexOf(":")).trim();
			tier = value.substring(value.indexOf(":") + 1).trim();
		}
		table.put(BTMConstants.APPLICATION_NAME, app);
		table.put(BTMConstants.TIER_NAME, tier);
		return table;
	}

	protected void setCauseExceptionTracingTable(String componentGUID, boolean isRootCauseTracking) {
		synchronized (causeExceptionTracingTable) {
			causeExceptionTracingTable.put(componentGUID, Boolean.valueOf(isRootCauseTracking));
		}
	}

	protected HashMap getCauseExceptionTracingTable() {
		return causeExceptionTracingTable;
	}

	/**
	 * The client's address from a forwarding header such as X-Forwarded-For: its first entry.
	 */
	protected String getClientIP(String headerValue) {
		String ip = headerValue.trim();
		int comma = ip.indexOf(",");
		return comma > -1 ? ip.substring(0, comma).trim() : ip;
	}

	protected boolean checkIsIpLocalhost(String ip) {
		if (ip == null)
			return false;
		return ip.equalsIgnoreCase("localhost") || ip.startsWith("127.") || ip.equals("0:0:0:0:0:0:0:1") || ip.equals("-")
				|| ip.equals("::1");
	}

	/**
	 * Masks the address when its kind (public or private) is to be masked; "-" otherwise and for
	 * an empty value.
	 */
	protected String getMaskedIP(String ip) {
		String maskedip = "-";
		if (ip == null) {
			return maskedip;
		}
		ip = ip.trim();
		if (ip.length() == 0 || ip.equalsIgnoreCase("-") || ip.equalsIgnoreCase("null")) {
			return maskedip;
		}
		boolean isPublicIP = IPAddressUtils.isValidPublicIp(ip, false);
		if ((isPublicIP && publicIPMaskFlag) || (!isPublicIP && privateIPMaskFlag)) {
			maskedip = IPAddressMaskHelper.maskIPAddress(ip, !isPublicIP, isPublicIP);
		}
		return maskedip;
	}

	/**
	 * The mail server of an e-mail call's end point: "smtp://user@mail.example.com:25/x" gives
	 * "mail.example.com:25".
	 */
	protected String getEmailEndPoint(String endPoint) {
		if (endPoint == null || endPoint.trim().length() == 0) {
			return "-";
		}
		String server = endPoint.trim();
		if (server.indexOf("://") > -1) {
			server = server.substring(server.indexOf("://") + 3);
		}
		if (server.indexOf("@") > -1) {
			server = server.substring(server.lastIndexOf("@") + 1);
		}
		if (server.indexOf("/") > -1) {
			server = server.substring(0, server.indexOf("/"));
		}
		return server;
	}

	/**
	 * The entries of the current table that are new or changed since the previous one.
	 */
	protected HashMap getModifiedProps(HashMap currentPropsTable, HashMap previousPropsTable) {
		HashMap resultTable = new HashMap();
		if (currentPropsTable != null) {
			Iterator it = currentPropsTable.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = currentPropsTable.get(key);
				if (value != null && !value.equals(previousPropsTable.get(key))) {
					resultTable.put(key, value);
				}
			}
		}
		return resultTable;
	}

	/**
	 * The threshold patterns that are new or changed; the previous table is brought up to date.
	 */
	protected Hashtable getModifiedThresholdPatterns(Hashtable currentTable, Hashtable previousTable) {
		Hashtable resultTable = new Hashtable();
		if (currentTable != null) {
			Iterator it = currentTable.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) currentTable.get(key);
				if (key.startsWith("+")) {
					key = key.substring(1);
				}
				if (!value.equals(previousTable.get(key))) {
					previousTable.put(key, value);
					resultTable.put(key, value);
				}
			}
		}
		return resultTable;
	}

	/**
	 * The threshold configuration for the profiler: "Threshold" names the test, and each pattern
	 * goes under "Thresh4B>" (business transactions) or "Thresh4KB>" (key ones).
	 */
	protected HashMap updateThresholds(Hashtable modifiedThreshPatterns, String entity) {
		if (modifiedThreshPatterns == null || modifiedThreshPatterns.size() == 0) {
			return null;
		}
		HashMap threshTable = new HashMap();
		threshTable.put("Threshold", entity);
		String prefix = entity.startsWith("K") ? "Thresh4KB>" : "Thresh4B>";
		Iterator it = modifiedThreshPatterns.keySet().iterator();
		while (it.hasNext()) {
			String pattern = (String) it.next();
			threshTable.put(prefix + pattern, modifiedThreshPatterns.get(pattern));
		}
		return threshTable;
	}

	/**
	 * Stall limit in ms of a transaction whose threshold is None.
	 */
	protected long getMaxStalledLimit4None() {
		return 120000;
	}

	/**
	 * The table, the operation (upper case) and the query, masked when SQL masking is on.
	 */
	public String[] getQueryResult(String queryString) {
		if (queryString == null) {
			return new String[] { "-", "-", "-" };
		}
		List parts = QueryMaskHelper.maskAndParseSQL(queryString);
		return new String[] { (String) parts.get(1), ((String) parts.get(0)).toUpperCase(),
				sqlMaskFlag ? (String) parts.get(2) : queryString };
	}
}
