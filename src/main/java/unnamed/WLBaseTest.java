package unnamed;

import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.util.ArrayList;

/**
 * What the WebLogic tests share: the server's settings, the version discovery through
 * WebLogicHelperThread and the request to the egurkha JSPs deployed on the server.
 */
public class WLBaseTest extends GenericTest {

	protected static final String EGURKHA_NAME = "egurkha";
	protected static final String EGURKHA_MONITOR = "monitoring";

	protected int weblogicVersion = 0;
	protected String user = "system";
	protected String password = "password";
	protected String server = "myserver";
	protected String ssl = "false";
	protected String url = "";

	public WLBaseTest(String[] args) {
		super(args);
	}

	private boolean isSsl() {
		return ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes"));
	}

	/**
	 * Lines of egurkha/<jspName>.jsp that start with jspName (for a "...UsingJMX" JSP, also those that
	 * start with the name before "UsingJMX"); null when the JSP does not answer.
	 */
	protected ArrayList getMeasuresFromJSP(String jspName) {
		String baseUrl = url;
		if (baseUrl == null || baseUrl.trim().length() == 0 || baseUrl.equalsIgnoreCase("none")) {
			baseUrl = (isSsl() ? "https://" : "http://") + IPV6Helper.getValidIPAddress(targetHost) + ":" + portNo;
		}
		while (baseUrl.endsWith("/") || baseUrl.endsWith("\\")) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		}
		String requestUrl;
		try {
			requestUrl = baseUrl + "/" + EGURKHA_NAME + "/" + jspName + ".jsp" + "?" + "name=" + EGURKHA_NAME + "&" + "name1=" + EGURKHA_MONITOR
					+ "&" + "user=" + user + "&" + "password=" + EgURLEncoder.encode(password, "UTF-8")
					+ "&" + "host=" + targetHost + "&" + "port=" + portNo + "&server=" + server + "&" + "timeout=" + (timeout / 1000);
		} catch (Exception e) {
			logToErrorFile("Error", reportingName + ":" + entity, "getMeasuresFromJSP: " + e);
			return null;
		}
		System.out.println("[" + reportingName + ":" + entity + "] URL to hit " + requestUrl.substring(0, requestUrl.indexOf("?")));
		HitJSP_cf jsp = new HitJSP_cf();
		jsp.setReportAndTestName(reportingName + ":" + entity);
		ArrayList lines = jsp.hitJSP(requestUrl, jspName, isSsl(), timeout);
		if (lines == null) return null;
		String shortName = jspName.indexOf("UsingJMX") > -1 ? jspName.substring(0, jspName.indexOf("UsingJMX")) : jspName;
		ArrayList measures = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			String str = (String) lines.get(i);
			if (str.startsWith(jspName) || str.startsWith(shortName)) measures.add(str);
		}
		return measures;
	}

	/** Sets weblogicVersion from the server's answer; 6 when it does not answer within the timeout. */
	protected void discovery() {
		WebLogicHelperThread lt = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl());
		weblogicVersion = 6;
		try {
			lt.join(timeout);
		} catch (InterruptedException e) {
		}
		if (lt.done) {
			weblogicVersion = lt.version;
		} else {
			lt.interrupt();
		}
	}
}
