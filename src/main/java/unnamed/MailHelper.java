/*
 * Runs one mail-flow probe on its own thread. Each instance either sends a batch of numbered test
 * messages, or reads them back, measures them and deletes them. It uses one of four transports:
 * Exchange Web Services, SMTP, a JavaMail store such as IMAP, or Microsoft Graph called through
 * curl. Each constructor stores its settings and starts the thread at once; run picks the
 * transport from the flags and fills the public lists and counters, then sets done whether it
 * finished or threw. Senders stamp each subject with a sequence number and send time, which
 * readers parse back to compute round-trip times and find gaps; the last number per
 * reportingName.tagName key is kept in the shared orderMap and in a per-reportingName file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgDateInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Flags;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeMessage;
import javax.mail.search.SearchTerm;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.search.SortDirection;
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.property.complex.InternetMessageHeader;
import microsoft.exchange.webservices.data.property.complex.InternetMessageHeaderCollection;
import microsoft.exchange.webservices.data.property.complex.ItemId;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Responsible for sending/receiving an email.
 * Examples: O365 with MS Graph or basic authentication, O365 with EWS API, On-Premises (MSExch) with HTTP(s), SMTP or IMAP protocol.
 */
public class MailHelper extends Thread {

	/**
	 * True for sending instances; it selects the sender branches in run, the SMTP property set in
	 * setServerProperties and the log label.
	 */
	private boolean isSender;
	private boolean isOnPremises;
	/**
	 * Every constructor sets this true; the first successful send clears it, so authTime and
	 * authStatus are taken from that first success only.
	 */
	private boolean isFirst;
	private boolean viaGraph;
	private String reportingName;
	private String tagName;
	private String senderEml;
	private String senderPwd;
	private String recipientEml;
	private String recipientPwd;
	/**
	 * For the Exchange Web Services constructors, the endpoint URL that run turns into a URI for
	 * setUrl; an unparsable value fails the whole run.
	 */
	private String domain;
	/**
	 * Number of messages sent per run; the send loops go from 1 to this value inclusive, so zero
	 * or a negative count sends nothing.
	 */
	private int noOfEml;
	/**
	 * Name of an ExchangeVersion constant for the on-premises branches; null or "none" in any case
	 * falls back to the ExchangeService default, and a name valueOf does not know throws, which
	 * run records as a failure.
	 */
	private String expVersion = null;
	/**
	 * JavaMail store protocol, used both for session.getStore and to build the mail.<protocol>.*
	 * property names.
	 */
	private String protocol;
	private String host;
	private String port;
	private boolean ssl;
	private boolean useStartTls;
	private boolean isSMTP;
	private boolean isIMAP;
	/**
	 * Wall-clock start of transport setup in run; for every transport except Graph, authTime is
	 * measured from here.
	 */
	private long start_time = 0;
	/**
	 * Round-trip threshold in minutes; a message whose round trip reaches it gets the raw header
	 * dumps attached to its record.
	 */
	private int rttLimit = 10;
	/**
	 * Shared helper used for the initial-domain lookup, the Graph app details and the
	 * client-credentials token.
	 */
	O365Util o065Util = O365Util.getInstance();
	/**
	 * Extracts the code and message values from Graph error bodies.
	 */
	GsonUtil gsonUtil = new GsonUtil();
	/**
	 * Runs the PowerShell proxy script; the Graph methods create their own local instances to run
	 * curl.
	 */
	EgUtilities egUtil = EgUtilities.createInstance();
	private String tenantName;
	private String domainUsr;
	private String domainPass;
	private String domainName;
	private String prxyHost;
	private String prxyPort;
	private String prxyUsr;
	private String prxyPass;
	private String clientId;
	private String clientSecret;
	private String scope = "https://graph.microsoft.com/.default";
	/**
	 * Initial domain cached after the first lookup; it is only consulted when no tenant name was
	 * configured, and it then builds the tenant name.
	 */
	private String O365_domain;
	private String runAs = "";
	/**
	 * Charset used to decode the output lines of the external curl commands.
	 */
	private String encoding = "ISO-8859-1";
	/**
	 * curl proxy flags, rebuilt by each Graph read or send and reused by the Graph deleteItem.
	 */
	private String prxyStr = "";

	/**
	 * Set true after a send succeeds or a reader reaches the mailbox; the run-level exception path
	 * sets it back to false.
	 */
	public boolean availability;
	public int failedCount; // Mails Failed Count
	/**
	 * Per-message records as plain maps with keys such as tagName, senderEml, recipientEml,
	 * sentTime, receivedTime, order, status and failedReason; readers add header dumps for slow
	 * messages.
	 */
	public List<Map> ddList;
	/**
	 * Records for connection, authentication and setup failures, kept apart from the per-message
	 * records so callers can tell the two kinds of failure apart.
	 */
	public List<Map> authddList;
	/**
	 * Sender side: milliseconds taken by each successful send call, in send order.
	 */
	public List<Long> msgSentTimeList;
	/**
	 * One aggregate per run. For SMTP senders it is authTime plus all send times; for readers it
	 * is the summed per-message times plus authTime.
	 */
	public List<Long> totalSimTimeList;
	/**
	 * Reader side: time spent handling each message, with the one-time search cost folded into the
	 * first entry after the loop.
	 */
	public List<Long> msgRecievedTimeList;
	/**
	 * Reader side: sent-to-received milliseconds per message, clamped at zero.
	 */
	public List<Long> msgRoundTripTimeList;
	/**
	 * Milliseconds from start_time to the first successful connection or send; for Graph it is the
	 * token request time instead.
	 */
	public long authTime;
	public boolean authStatus;
	/**
	 * Set at the end of run on both the normal path and the exception path.
	 */
	public boolean done;

	/**
	 * Last used sequence number per reportingName.tagName key. The caller supplies it and it is
	 * updated in place; it is checked before the file on disk.
	 */
	public Map<String, Integer> orderMap = null;
	/**
	 * Number of sequence numbers found missing among this run's received messages.
	 */
	public double missingOrderCount;
	/**
	 * The missing sequence numbers, highest first.
	 */
	public Set<Integer> missingOrderddSet = null;

	/**
	 * reportingName and tagName joined by a dot; the key for orderMap, the order file lines and
	 * missingOrder.
	 */
	private String orderKey = null;
	/**
	 * Sequence numbers parsed from the subjects read in this run; sorted ascending before gaps are
	 * computed.
	 */
	private List<Integer> orderList = null;
	/**
	 * Gaps found per key during this instance's run; each set keeps insertion order.
	 */
	private Map<String, LinkedHashSet<Integer>> missingOrder = new HashMap<String, LinkedHashSet<Integer>>();
	/**
	 * Numbering restarts from this value once the stored number reaches endOrder, so the next
	 * message sent is numbered one above it.
	 */
	private Integer startOrder = 0;
	/**
	 * Upper bound of the sequence; for example, a stored 1000000 wraps so that the next number is
	 * 1.
	 */
	private Integer endOrder = 1000000;
	private String entryPath = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "eg_mailflow.ini";
	IniFile entryIni = null;
	/**
	 * Directory for the order files; run appends reportingName + ".ini", giving one file per
	 * reporting name.
	 */
	private String filePath = EgInstallInfo.getInstallDir() + File.separator + "agent" + File.separator + "config" + File.separator + "mailflow";
	/**
	 * Source of UTC timestamps and of their text form; that text is parsed with dateInfoPattern,
	 * so the two formats must agree.
	 */
	private EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * Shared formatter for record timestamps with the same pattern as dateInfoPattern;
	 * convertToManagerTime also uses it to pad unpadded date strings.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private String dateInfoPattern = "dd/MM/yyyy HH:mm:ss";

	/**
	 * Separators for the flattened header dumps: rowSep between rows and colSep between columns
	 * within a row.
	 */
	String rowSep = "#~#";
	String colSep = "#!#";
	/**
	 * Converted time of the newest Received hop of the last parsed message; when it is non-null,
	 * readers use it as the receive time instead of the local clock.
	 */
	String lastRcvdTimeInMgr = null;
	/**
	 * Flattened Received hops of the last parsed message, or "-" until one has been parsed.
	 */
	String receivedHeaders = "-";
	/**
	 * The other headers of the last parsed message as name#!#value rows joined by #~#, or "-" when
	 * there are none.
	 */
	String otherHeaders = "-";

	/**
	 * Builds an Exchange Web Services sender; isOnPremises decides whether run uses the fixed
	 * cloud schema version or the configurable expVersion.
	 */
	public MailHelper(String reportingName, String tagName, String senderEml, String senderPwd,
					  String recipientEml, String domain, int noOfEml, boolean isSender, boolean isOnPremises,
					  String expVersion, Map<String, Integer> orderMap) {
		this.viaGraph = false;
		this.isFirst = true;
		this.reportingName = reportingName;
		this.tagName = tagName;
		this.senderEml = senderEml;
		this.senderPwd = senderPwd;
		this.recipientEml = recipientEml;
		this.domain = domain;
		this.noOfEml = noOfEml;
		this.isSender = isSender;
		this.isOnPremises = isOnPremises;
		this.expVersion = expVersion;
		this.orderMap = orderMap;
		this.orderKey = reportingName + "." + tagName;
		this.availability = false;
		this.failedCount = 0;
		this.msgSentTimeList = new ArrayList<Long>();
		this.totalSimTimeList = new ArrayList<Long>();
		this.ddList = new ArrayList<Map>();
		this.authddList = new ArrayList<Map>();
		this.authStatus = false;
		this.authTime = 0;
		this.orderList = new ArrayList<Integer>();
		// Starting the thread is the last step, so every field above is assigned before run can
		// read it; the work begins before the constructor returns.
		start();
	}

	/**
	 * Builds an Exchange Web Services reader that logs on with the recipient's credentials; it
	 * creates the receiver-side timing lists instead of msgSentTimeList.
	 */
	public MailHelper(String reportingName, String tagName, String recipientEml, String recipientPwd,
					  String domain, boolean isSender, boolean isOnPremises, String expVersion,
					  Map<String, Integer> orderMap, int rttLimit) {
		this.isFirst = true;
		this.viaGraph = false;
		this.reportingName = reportingName;
		this.tagName = tagName;
		this.recipientEml = recipientEml;
		this.recipientPwd = recipientPwd;
		this.domain = domain;

		this.isSender = isSender;
		this.isOnPremises = isOnPremises;
		this.expVersion = expVersion;
		this.orderMap = orderMap;
		this.orderKey = reportingName + "." + tagName;
		this.rttLimit = rttLimit;
		this.availability = false;
		this.msgRecievedTimeList = new ArrayList<Long>();
		this.msgRoundTripTimeList = new ArrayList<Long>();
		this.totalSimTimeList = new ArrayList<Long>();
		this.ddList = new ArrayList<Map>();
		this.authddList = new ArrayList<Map>();
		this.authStatus = false;
		this.authTime = 0;
		this.orderList = new ArrayList<Integer>();
		start();
	}

	// SMTP Sender
	public MailHelper(String host, String port, String reportingName, String tagName, String senderEml,
					  String senderPwd, String recipientEml, int noOfEml, boolean ssl, boolean isSMTP,
					  boolean useStartTls, Map<String, Integer> orderMap) {
		// SMTP sender: isSender is forced true here, and run takes the SMTP branch only when
		// isSMTP is true.
		this.isFirst = true;
		this.viaGraph = false;
		this.host = host;
		this.port = port;

		this.reportingName = reportingName;
		this.tagName = tagName;
		this.senderEml = senderEml;
		this.senderPwd = senderPwd;
		this.recipientEml = recipientEml;
		this.noOfEml = noOfEml;
		this.ssl = ssl;
		this.isSMTP = isSMTP;
		this.isSender = true;
		this.useStartTls = useStartTls;
		this.orderMap = orderMap;
		this.orderKey = reportingName + "." + tagName;
		this.availability = false;
		this.failedCount = 0;
		this.msgSentTimeList = new ArrayList<Long>();
		this.totalSimTimeList = new ArrayList<Long>();
		this.ddList = new ArrayList<Map>();
		this.authddList = new ArrayList<Map>();
		this.authStatus = false;
		this.authTime = 0;
		this.orderList = new ArrayList<Integer>();
		start();
	}

	// IMAP Reader
	public MailHelper(String host, String port, String reportingName, String tagName, String recipientEml,
					  String recipientPwd, String protocol, boolean ssl, boolean isIMAP,
					  boolean useStartTls, Map<String, Integer> orderMap,
					  int rttLimit) {
		// Store reader: isSender is forced false, run takes this branch only when isIMAP is true,
		// and protocol names the JavaMail store, for example imaps.
		this.isFirst = true;
		this.viaGraph = false;
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		this.reportingName = reportingName;
		this.tagName = tagName;
		this.recipientEml = recipientEml;
		this.recipientPwd = recipientPwd;
		this.ssl = ssl;
		this.isIMAP = isIMAP;
		this.isSender = false;
		this.useStartTls = useStartTls;
		this.orderMap = orderMap;
		this.orderKey = reportingName + "." + tagName;
		this.rttLimit = rttLimit;
		this.availability = false;
		this.msgRecievedTimeList = new ArrayList<Long>();
		this.msgRoundTripTimeList = new ArrayList<Long>();
		this.totalSimTimeList = new ArrayList<Long>();
		this.ddList = new ArrayList<Map>();
		this.authddList = new ArrayList<Map>();
		this.authStatus = false;
		this.authTime = 0;
		this.orderList = new ArrayList<Integer>();
		start();
	}

	// O365 MsGraph
	public MailHelper(String reportingName, String tagName, String tenantName, String senderEml, String senderPwd,
					  String recipientEml, String recipientPwd, int noOfEml, boolean isSender, boolean viaGraph,
					  Map<String, Integer> orderMap, int rttLimit,
					  String domainUsr, String domainPass, String domainName,
					  String prxyHost, String prxyPort, String prxyUsr, String prxyPass) {
		// Builds a Graph sender or reader. A blank or "none" tenantName makes the tenant come from
		// the account's initial domain, and proxy or domain values of "none" turn those features
		// off.
		this.isFirst = true;
		this.viaGraph = viaGraph;
		this.reportingName = reportingName;
		this.tagName = tagName;
		this.tenantName = tenantName;
		this.senderEml = senderEml;
		this.senderPwd = senderPwd;
		this.recipientEml = recipientEml;
		this.recipientPwd = recipientPwd;
		this.noOfEml = noOfEml;
		this.isSender = isSender;
		this.viaGraph = viaGraph;
		this.orderMap = orderMap;
		this.orderKey = reportingName + "." + tagName;
		this.rttLimit = rttLimit;
		this.domainUsr = domainUsr;
		this.domainPass = domainPass;
		this.domainName = domainName;
		this.prxyHost = prxyHost;
		this.prxyPort = prxyPort;
		this.prxyUsr = prxyUsr;
		this.prxyPass = prxyPass;
		this.availability = false;
		this.failedCount = 0;

		// Only the timing lists for the chosen role are created; the other role's lists stay null.
		if (isSender) {
			this.msgSentTimeList = new ArrayList<Long>();
		} else {
			this.msgRecievedTimeList = new ArrayList<Long>();
			this.msgRoundTripTimeList = new ArrayList<Long>();
		}

		this.totalSimTimeList = new ArrayList<Long>();
		this.ddList = new ArrayList<Map>();
		this.authddList = new ArrayList<Map>();
		this.authStatus = false;
		this.authTime = 0;

		this.orderList = new ArrayList<Integer>();
		start();
	}

	/**
	 * Dispatches on the flags in this order: SMTP, IMAP, cloud EWS send or read, on-premises EWS
	 * send or read, then Graph send or read; only the first matching branch runs.
	 */
	@Override
	public void run() {

		ExchangeService service = null;
		try {
			// Threads that pass the same String object as reportingName run this block one at a
			// time, which keeps their use of the shared order file apart.
			synchronized (reportingName) {
				// filePath is extended once per instance, for example to <dir>/mailflow/R.ini for
				// reportingName R; all order reads and writes happen after this line.
				filePath = filePath + File.separator + reportingName + ".ini";
				if (isSMTP) {
					start_time = new Date().getTime();
					Properties serverProperties = setServerProperties();
					Session session = Session.getInstance(serverProperties, null);
					for (int i = 1; i <= noOfEml; i++) {
						sendEmails(session);
					}

					// The sender total is recorded only when at least one send succeeded; for
					// example, authTime 300 with sends of 120 and 80 ms gives 500.
					if (msgSentTimeList != null && msgSentTimeList.size() > 0) {
						long totalSenderTime = authTime;
						for (Long time : msgSentTimeList) {
							totalSenderTime += time;
						}
						totalSimTimeList.add(totalSenderTime);
					}
				} else if (isIMAP) {
					start_time = new Date().getTime();
					Properties serverProperties = setServerProperties();
					Session session = Session.getInstance(serverProperties);
					readEmails(session);
				} else if (!isOnPremises && isSender && !viaGraph) { // O365 mail flow

					start_time = new Date().getTime();
					// The cloud branches pin the Exchange 2010 SP2 schema instead of using
					// expVersion.
					service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
					service.setUrl(new URI(domain));
					service.setCredentials(new WebCredentials(senderEml, senderPwd));
					for (int i = 1; i <= noOfEml; i++) {
						sendEmails(service);
					}
				} else if (!isOnPremises && !isSender && !viaGraph) {
					start_time = new Date().getTime();
					service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
					service.setUrl(new URI(domain));
					service.setCredentials(new WebCredentials(recipientEml, recipientPwd));
					readEmails(service);
				} else if (isOnPremises && isSender) {
					start_time = new Date().getTime();
					// On premises, a named version is used when given; otherwise the library's
					// default version applies.
					service = (expVersion != null && !expVersion.equalsIgnoreCase("none"))
							? new ExchangeService(ExchangeVersion.valueOf(expVersion))
							: new ExchangeService();
					service.setUrl(new URI(domain));
					service.setCredentials(new WebCredentials(senderEml, senderPwd));

					for (int i = 1; i <= noOfEml; i++) {
						sendEmails(service);
					}
				} else if (isOnPremises && !isSender) {
					start_time = new Date().getTime();
					service = (expVersion != null && !expVersion.equalsIgnoreCase("none"))
							? new ExchangeService(ExchangeVersion.valueOf(expVersion))
							: new ExchangeService();
					service.setUrl(new URI(domain));
					service.setCredentials(new WebCredentials(recipientEml, recipientPwd));
					readEmails(service);
				} else if (isSender && viaGraph) {
					for (int i = 1; i <= noOfEml; i++) {
						sendEmailViaGraph();
					}
				} else if (!isSender && viaGraph) {
					readEmailsViaGraph();
				}
				// Reached only when nothing escaped; per-message failures are caught inside the
				// send and read methods and do not stop the loop.
				this.done = true;
			}
		} catch (Exception ex) {
			// Exceptions reaching here come from setup, such as URI parsing, service creation or
			// session properties; each becomes one failed record in authddList.
			if (isSender) {
				availability = false;
				Map fddMap = new HashMap();
				fddMap.put("tagName", tagName);
				fddMap.put("senderEml", senderEml);
				fddMap.put("recipientEml", recipientEml);
				fddMap.put("status", "Failed");
				fddMap.put("failedReason", ex.getMessage());
				authddList.add(fddMap);
			} else {
				availability = false;
				Map fddMap = new HashMap();
				fddMap.put("tagName", tagName);
				fddMap.put("recipientEml", recipientEml);
				fddMap.put("status", "Failed");
				fddMap.put("failedReason", ex.getMessage());
				authddList.add(fddMap);
			}
			done = true;
			// The label in each log line is picked from the transport and role flags, matching the
			// branch run took.
			System.err.println("ERROR[302] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
		} finally {
			// The EWS service is closed whether the run succeeded or not; the JavaMail and Graph
			// paths leave it null.
			if (service != null) {
				service.close();
			}
		}
	}

	/**
	 * Sends emails through exchange services
	 *
	 * @param service
	 */
	private void sendEmails(ExchangeService service) {
		// The record is created before the try so that success and failure both report the same
		// sender and recipient fields.
		Map ddMap = new HashMap();
		ddMap.put("tagName", tagName);
		ddMap.put("senderEml", senderEml);
		ddMap.put("recipientEml", recipientEml);
		try {
			EmailMessage emailMessage = new EmailMessage(service);
			// The UTC time is taken once and used both for the sentTime column and as the
			// subject's last field, which readers parse back.
			long utc = dateInfo.egetUTCDate();
			String utcStr = dateInfo.egetDate(utc);
			Date parse = new SimpleDateFormat(dateInfoPattern).parse(utcStr);
			ddMap.put("sentTime", sdf.format(parse));
			// The number is reserved but not yet persisted; setOrder runs only after send returns,
			// so a failed send reuses the number and leaves no gap for readers.
			Integer order = getNextOrder(orderKey);
			// Subject layout is prefix-tagName-order-reportingName-utc. For example, tag T1, order
			// 42, name R and utc 1700000000000 end in -T1-42-R-1700000000000; readers take the
			// order after the tag and the time after the last dash.
			String subjectStr = "eGMailFlowTest-" + tagName + "-" + order + "-" + reportingName + "-" + utc;
			emailMessage.setSubject(subjectStr);
			emailMessage.setBody(MessageBody.getMessageBodyFromText(createBody()));
			emailMessage.getToRecipients().add(recipientEml);
			// Only the send call itself is timed, so msgTotalTime excludes building the message.
			long sentTime = new Date().getTime();
			emailMessage.send();
			setOrder(orderKey, order);
			ddMap.put("order", order.toString());
			long received = new Date().getTime();
			long msgTotalTime = received - sentTime;
			// The first success also marks authentication done; authTime then covers service setup
			// plus this first send.
			if (isFirst) {
				isFirst = false;
				authTime = received - start_time;
				authStatus = true;
			}
			msgSentTimeList.add(msgTotalTime);
			ddMap.put("status", "Success");
			ddList.add(ddMap);
			availability = true;
		} catch (Exception ex) {
			failedCount++;
			// Messages naming an unknown host, 401, 403 or 404 responses, a certificate mismatch
			// or a timeout count as connection failures and go to authddList; any other error
			// becomes a failed per-message record.
			String msg = ex.getMessage().toLowerCase();
			if (msg.contains("no such host is known") || (msg.contains("401") && msg.contains("unauthorized")) || (msg.contains("403") && msg.contains("forbidden")) || (msg.contains("404") && msg.contains("not found")) || (msg.contains("certificate") && msg.contains("doesn't match")) || msg.contains("connection timed out")) {
				Map fddMap = new HashMap();
				fddMap.put("tagName", tagName);
				fddMap.put("senderEml", senderEml);
				fddMap.put("recipientEml", recipientEml);
				fddMap.put("status", "Failed");
				fddMap.put("failedReason", ex.getMessage());
				authddList.add(fddMap);
			} else {
				ddMap.put("status", "Failed");
				ddMap.put("failedReason", ex.getMessage());
				ddList.add(ddMap);
			}
			System.err.println("ERROR[364] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Constructs the body
	 *
	 * @return return the body of the email
	 */
	private String createBody() {

		// Fixed HTML body shared by the EWS and SMTP senders; the Graph sender puts the same text
		// into its JSON.
		StringBuilder emailBody = new StringBuilder();
		emailBody.append("Testing Mail Deliverability<br>");
		emailBody.append("Please do not respond to this email.");
		return emailBody.toString();
	}

	/**
	 * Reads mails through exchange services
	 *
	 * @param service
	 */
	private void readEmails(ExchangeService service) {

		// Tag prefix for the search; the server filter matches it anywhere in the subject, and
		// readEmailItem then requires it as a case-insensitive prefix.
		String subjectPrefix = "eGMailFlowTest-" + tagName;
		try {
			// Binding the inbox is the first server call, so its success marks authentication; a
			// bind failure goes to the outer catch and to authddList.
			Folder folder = Folder.bind(service, WellKnownFolderName.Inbox);
			authTime = new Date().getTime() - start_time;
			authStatus = true;
			try {
				long start = new Date().getTime();
				// At most 500 matching items are fetched per run, newest received first.
				ItemView itmView = new ItemView(500);

				// A successful bind with a readable count marks the mailbox available, even when
				// no test messages are waiting.
				if (folder.getTotalCount() >= 0) {
					availability = true;
				}

				itmView.getOrderBy().add(ItemSchema.DateTimeReceived, SortDirection.Descending);
				SearchFilter searchFilter = new SearchFilter.ContainsSubstring(ItemSchema.Subject, subjectPrefix);
				FindItemsResults<Item> findResults = service.findItems(folder.getId(), searchFilter, itmView);
				// Time taken by the bind-to-search step, added into the first per-message entry
				// below.
				long simReadTime = new Date().getTime() - start;

				for (Item item : findResults) {
					ItemId itemId = item.getId();
					readEmailItem(service, itemId);
				}
				// Orders are handled ascending so that each gap is measured from the next-lower
				// received number. For example, stored 40 with received 44, 41 and 43 sorts to 41,
				// 43, 44 and yields the gap {42}.
				if (!orderList.isEmpty()) {
					Collections.sort(orderList);
					for (Integer order : orderList) {
						updateOrder(orderKey, order);
					}
				}

				// Gaps are exposed highest first; if no order was processed, the key is absent and
				// missingOrderCount stays 0.
				if (missingOrder.get(orderKey) != null) {
					missingOrderCount = missingOrder.get(orderKey).size();
					missingOrderddSet = missingOrder.get(orderKey);
					if (missingOrderddSet.size() > 0) {
						List list = new ArrayList(missingOrderddSet);
						Collections.sort(list, Collections.reverseOrder());
						missingOrderddSet = new LinkedHashSet<Integer>(list);
					}
				}

				long msgRecieverTotalTime = 0;
				// The search cost and authTime are folded into the first entry, the entries are
				// summed, and the total adds authTime.
				if (msgRecievedTimeList != null && msgRecievedTimeList.size() > 0) {
					long time = msgRecievedTimeList.get(0);
					msgRecievedTimeList.set(0, time + simReadTime + authTime);
					for (Long recevTime : msgRecievedTimeList) {
						msgRecieverTotalTime += recevTime;
					}
				}
				long totalRecieverTime = msgRecieverTotalTime + authTime;
				totalSimTimeList.add(totalRecieverTime);
			} catch (Exception ex) {
				Map recddmap = new HashMap();
				recddmap.put("tagName", tagName);
				recddmap.put("recipientEml", recipientEml);
				recddmap.put("failedReason", ex.getMessage());
				ddList.add(recddmap);
				System.err.println("ERROR[418] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
			}
		} catch (Exception e) {
			Map recddmap = new HashMap();
			recddmap.put("tagName", tagName);
			recddmap.put("recipientEml", recipientEml);
			recddmap.put("status", "Failed");
			recddmap.put("failedReason", e.getMessage());
			authddList.add(recddmap);
			System.err.println("ERROR[427] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Reads email Item through exchange services
	 *
	 * @param exchangeService
	 * @param itemId
	 */
	public void readEmailItem(final ExchangeService exchangeService, final ItemId itemId) {

		// Start of per-message timing; recTotalTime covers binding, header parsing and date work
		// for this item.
		long start = new Date().getTime();
		HashMap recddmap = new HashMap();
		recddmap.put("tagName", tagName);
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateInfoPattern);
		try {
			PropertySet propertySet = PropertySet.FirstClassProperties;
			// The item is bound twice, first generically and then as an EmailMessage under the
			// same id, to read its subject, sender and headers.
			Item mesg = Item.bind(exchangeService, itemId, propertySet);
			EmailMessage emailMessage = EmailMessage.bind(exchangeService, mesg.getId());
			String subject = emailMessage.getSubject().toString();
			// The sent time is the subject's last dash-separated field; a subject without a
			// numeric tail throws here, before the prefix check, and the catch below records it as
			// a failure.
			Long sentTime = Long.parseLong(subject.substring(subject.lastIndexOf("-") + 1, subject.length()));
			String subjectPrefix = "eGMailFlowTest-" + tagName;
			// Only subjects that start with the tag prefix, in any case, are measured and deleted;
			// any others are left in the mailbox.
			if (subject.toLowerCase().startsWith(subjectPrefix.toLowerCase())) {
				InternetMessageHeaderCollection messageHeaders = emailMessage.getInternetMessageHeaders();
				parseHeaders(messageHeaders);
				long readTime = dateInfo.egetUTCDate();
				String sentTimeStr = dateInfo.egetDate(sentTime);
				String readTimeStr = dateInfo.egetDate(readTime);
				Date sentDate = dateFormat.parse(sentTimeStr);
				Date readDate = dateFormat.parse(readTimeStr);

				// When the Received headers gave a hop time, it replaces the local read time, so
				// the round trip runs from the sender's stamp to the last hop.
				if (lastRcvdTimeInMgr != null) {
					readDate = dateFormat.parse(lastRcvdTimeInMgr);
					readTime = readDate.getTime();
				} else {
					System.err.println("INFO " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " received headers is null, so using read date");
				}

				// Round trip is readTime minus sentTime; for example, 1700000065000 -
				// 1700000000000 = 65000 ms.
				long roundTripTime = readTime - sentTime;
				long recTotalTime = new Date().getTime() - start;
				Integer order = -1;

				// The order is the text between prefix-tag- and the next dash; a non-numeric value
				// leaves order at -1 and keeps it out of gap detection.
				try {
					String orderTag = subject.substring((subjectPrefix + "-").length());
					order = Integer.parseInt(orderTag.substring(0, orderTag.indexOf("-")));
					orderList.add(order);
				} catch (NumberFormatException ne) {
				}

				msgRecievedTimeList.add(recTotalTime);
				// Clock differences between hosts can make the difference negative; clamping keeps
				// the reported round trip at zero or more.
				if (roundTripTime < 0) {
					roundTripTime = 0;
				}
				msgRoundTripTimeList.add(roundTripTime);
				recddmap.put("senderEml", emailMessage.getFrom().getAddress());
				recddmap.put("recipientEml", recipientEml);
				recddmap.put("sentTime", sdf.format(sentDate));
				recddmap.put("receivedTime", sdf.format(readDate));
				recddmap.put("order", order.toString());
				// Header dumps are attached only for slow messages; with rttLimit 10 the threshold
				// is 600000 ms.
				if (roundTripTime >= TimeUnit.MINUTES.toMillis(rttLimit)) {
					recddmap.put("receivedHeaders", receivedHeaders);
					recddmap.put("otherHeaders", otherHeaders);
				}
				ddList.add(recddmap);
				// The record is added before deletion, so a delete failure only adds failedReason
				// to this same map.
				deleteItem(exchangeService, emailMessage.getId().toString(), recddmap);
			}
		} catch (Exception e) {
			recddmap.put("failedReason", e.getMessage());
			ddList.add(recddmap);
			System.err.println("ERROR[468] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Splits the headers into Received values, which parseReceivedHeaders turns into hops, and all
	 * other headers flattened into name#!#value rows; the results are left in fields for the
	 * caller.
	 */
	private void parseHeaders(InternetMessageHeaderCollection messageHeaders) {
		try {
			List<String> xeusHeaders = new ArrayList<String>();
			List<InternetMessageHeader> items = messageHeaders.getItems();
			// Reset for each message so that one message's headers never carry into the next
			// record.
			otherHeaders = "-";
			for (InternetMessageHeader internetMessageHeader : items) {
				if (internetMessageHeader.getName() == null) continue;
				if (internetMessageHeader.getName().trim().equalsIgnoreCase("received")) {
					// The Received: tag is put back in front so that the hop regex can anchor its
					// first match on it.
					xeusHeaders.add("Received:" + internetMessageHeader.getValue());
				} else {
					String value = internetMessageHeader.getValue();
					if (value != null) {
						// Line separators are removed so that each header value stays on one row
						// of the dump.
						value = value.replaceAll(System.getProperty("line.separator"), "");
					}
					if (otherHeaders.equals("-")) {
						otherHeaders = internetMessageHeader.getName() + colSep + value;
					} else {
						otherHeaders = otherHeaders + rowSep
								+ internetMessageHeader.getName() + colSep
								+ value;
					}
				}
			}
			receivedHeaders = parseReceivedHeaders(xeusHeaders);
		} catch (Exception e) {
			System.err.println("ERROR[479] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Responsible for parsing received headers
	 *
	 * @param receivedheadersList
	 * @return the parsed hops, or an empty string when there are none
	 */
	private String parseReceivedHeaders(List<String> receivedheadersList) {
		// Null or empty input returns an empty string, which replaces any earlier dump in
		// receivedHeaders.
		if (receivedheadersList == null || receivedheadersList.isEmpty()) {
			return "";
		}
		// Each match is one keyword (from, by, with, id, via, for or ;) and its text up to the
		// next keyword or the end. The \G(?!\A) branch lets later matches continue where the
		// previous one stopped, after the first match anchors on Received:.
		Pattern fromPattern = Pattern.compile(
				"(?:(Received:)|\\G(?!\\A))\\s*"
						+ "(from|by|with|id|via|for|;)\\s*"
						+ "(\\S+?(?:\\s+\\S+?)*?)"
						+ "\\s*"
						+ "(?=Received:|by|with|id|via|for|;|\\z)"
		);
		Map<String, String> keyValueMap = new HashMap<String, String>();
		MailDateFormat dateFormat = new MailDateFormat();
		// Each hop adds its Received header at the top, so reversing puts the hops in travel order
		// and makes each delay relative to the previous hop.
		Collections.reverse(receivedheadersList);

		Date referenceDate = null;
		StringBuilder builder = null;
		for (String receivedHeader : receivedheadersList) {
			// The first hop creates the builder and each later hop starts with rowSep, so rows are
			// separated without a trailing separator.
			builder = builder == null ? new StringBuilder() : builder.append(rowSep);
			receivedHeader = receivedHeader.replaceAll(System.getProperty("line.separator"), "");
			Matcher matcher = fromPattern.matcher(receivedHeader);
			while (matcher.find()) {
				keyValueMap.put(matcher.group(2), matcher.group(3));
			}
			// Row layout is from, by, time, delay, with, id, via, with "-" for any missing field.
			builder.append(keyValueMap.get("from") != null ? keyValueMap.get("from") : "-");
			builder.append(colSep);
			builder.append(keyValueMap.get("by") != null ? keyValueMap.get("by") : "-");
			builder.append(colSep);
			String str = keyValueMap.get(";");
			Date currentDate = null;
			if (str != null) {
				// The text after ; is parsed as a mail-header date and converted for display; each
				// converted value overwrites lastRcvdTimeInMgr, so the last hop in travel order
				// wins.
				currentDate = dateFormat.parse(str, new ParsePosition(0));
				str = convertToManagerTime(currentDate);
				lastRcvdTimeInMgr = str;
				builder.append(str != null ? str : "-");
			} else {
				builder.append("-");
			}

			builder.append(colSep);
			// Delay from the previous hop. For example, 10:00:00 then 10:01:05 gives "1 minute 5
			// seconds", an earlier time gets a leading minus, and the first hop or an undated one
			// gives "0 second".
			if (referenceDate != null && currentDate != null) {
				String time = "0 second";
				if (referenceDate.getTime() > currentDate.getTime()) {
					time = "-" + findPeriod(currentDate, referenceDate);
				} else if (referenceDate.getTime() < currentDate.getTime()) {
					time = findPeriod(referenceDate, currentDate);
				}
				builder.append(time);
			} else {
				builder.append("0 second");
			}
			// A null date also becomes the reference, so the hop after an undated one also shows
			// "0 second".
			referenceDate = currentDate;
			builder.append(colSep);
			builder.append(keyValueMap.get("with") != null ? keyValueMap.get("with") : "-");
			builder.append(colSep);
			builder.append(keyValueMap.get("id") != null ? keyValueMap.get("id") : "-");
			builder.append(colSep);
			builder.append(keyValueMap.get("via") != null ? keyValueMap.get("via") : "-");
		}
		return builder != null ? builder.toString() : "";
	}

	/**
	 * Renders the gap as Joda period fields from years down to seconds, singular or plural,
	 * skipping zero fields and dropping milliseconds. For example, 90061000 ms gives "1 day 1 hour
	 * 1 minute 1 second", and under one second gives "0 second".
	 */
	private String findPeriod(Date startDate, Date endDate) {
		DateTime startDateTime = new DateTime(startDate.getTime());
		DateTime endDateTime = new DateTime(endDate.getTime());
		Period period = new Period(startDateTime, endDateTime);
		StringBuilder builder = new StringBuilder();
		int noOfYears = period.getYears();
		builder.append(noOfYears > 0 ? (noOfYears > 1 ? noOfYears + " years " : noOfYears + " year ") : "");
		int noOfMonths = period.getMonths();
		builder.append(noOfMonths > 0 ? (noOfMonths > 1 ? noOfMonths + " months " : noOfMonths + " month ") : "");
		int noOfWeeks = period.getWeeks();
		builder.append(noOfWeeks > 0 ? (noOfWeeks > 1 ? noOfWeeks + " weeks " : noOfWeeks + " week ") : "");
		int noOfDays = period.getDays();
		builder.append(noOfDays > 0 ? (noOfDays > 1 ? noOfDays + " days " : noOfDays + " day ") : "");
		int noOfHours = period.getHours();
		builder.append(noOfHours > 0 ? (noOfHours > 1 ? noOfHours + " hours " : noOfHours + " hour ") : "");
		int noOfMinutes = period.getMinutes();
		builder.append(noOfMinutes > 0 ? (noOfMinutes > 1 ? noOfMinutes + " minutes " : noOfMinutes + " minute ") : "");
		int noOfSeconds = period.getSeconds();
		builder.append(noOfSeconds > 0 ? (noOfSeconds > 1 ? noOfSeconds + " seconds " : noOfSeconds + " second ") : "");
		String timeFormat = builder.toString().trim();
		return timeFormat.trim().equals("") ? "0 second" : timeFormat;
	}

	/**
	 * Setting the time zone after setTime keeps the instant, so the field getters below return its
	 * values in EgDateInfo.getRealTimeZone.
	 */
	private String convertToManagerTime(Date date) {
		try {
			Calendar calendarInGMT = Calendar.getInstance(EgDateInfo.getTimeZone());
			calendarInGMT.setTime(date);
			calendarInGMT.setTimeZone(EgDateInfo.getRealTimeZone());
			// The fields come out unpadded, such as day 5, hour 9, minute 7; sdf parses that text
			// and formats it back as 05, 09 and 07.
			StringBuilder builder = new StringBuilder();
			builder.append(calendarInGMT.get(Calendar.DAY_OF_MONTH));
			builder.append("/");
			builder.append((calendarInGMT.get(Calendar.MONTH) + 1));
			builder.append("/");
			builder.append(calendarInGMT.get(Calendar.YEAR));
			builder.append(" ");
			builder.append(calendarInGMT.get(Calendar.HOUR_OF_DAY));
			builder.append(":");
			builder.append(calendarInGMT.get(Calendar.MINUTE));
			builder.append(":");
			builder.append(calendarInGMT.get(Calendar.SECOND));
			Date date2 = sdf.parse(builder.toString());
			return sdf.format(date2);
		} catch (Exception ex) {
			System.err.println("ERROR[468] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
			// Returns null on any error; the caller then writes "-" for the hop time and stores
			// null in lastRcvdTimeInMgr.
			return null;
		}
	}

	/**
	 * Deletes the email
	 *
	 * @param exchangeService
	 * @param id
	 * @param map
	 */
	private void deleteItem(final ExchangeService exchangeService, final String id, HashMap<String, String> map) {

		// A hard delete removes the message outright, so processed test messages are not found
		// again on the next run.
		try {
			ItemId itemId = new ItemId(id);
			Item item = Item.bind(exchangeService, itemId);
			item.delete(DeleteMode.HardDelete);
		} catch (Exception ex) {
			// Delete failures are attached to the message's existing record instead of creating a
			// new one.
			map.put("failedReason", ex.getMessage());
			System.err.println("ERROR[479] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Sends emails through java mail API
	 *
	 * @param session
	 */
	public void sendEmails(final Session session) {

		// JavaMail sender: each call builds one message and opens its own transport connection
		// with the sender's credentials.
		Map ddMap = new HashMap();
		ddMap.put("tagName", tagName);
		ddMap.put("senderEml", senderEml);
		ddMap.put("recipientEml", recipientEml);
		try {

			long utc = dateInfo.egetUTCDate();
			String utcStr = dateInfo.egetDate(utc);
			Date parse = new SimpleDateFormat(dateInfoPattern).parse(utcStr);
			ddMap.put("sentTime", sdf.format(parse));

			// As in the EWS sender, the number is persisted only after sendMessage returns.
			Integer order = getNextOrder(orderKey);
			String subjectStr = "eGMailFlowTest-" + tagName + "-" + order + "-" + reportingName + "-" + utc;
			Message msg = new MimeMessage(session);
			InternetAddress[] recipients = new InternetAddress[]{new InternetAddress(recipientEml)};
			InternetAddress from = new InternetAddress(senderEml);
			msg.setFrom(from);
			msg.setRecipients(Message.RecipientType.TO, recipients);
			msg.setContent(createBody(), "text/html");
			msg.setSubject(subjectStr);

			// For an internet address, JavaMail picks the SMTP transport, which uses the host,
			// port and security settings from setServerProperties.
			Transport transport = session.getTransport(recipients[0]);
			transport.connect(this.senderEml, senderPwd);
			try {
				// If the transport is not connected after connect returns, nothing is recorded for
				// this message.
				if (transport.isConnected()) {
					// authTime runs from start_time to the first connected transport, so it
					// includes session creation and the first logon.
					if (isFirst) {
						isFirst = false;
						authTime = new Date().getTime() - start_time;
						authStatus = true;
					}
					long sentTime = new Date().getTime();
					transport.sendMessage(msg, recipients);
					setOrder(orderKey, order);
					ddMap.put("order", order.toString());
					long received = new Date().getTime();
					long msgTotalTime = received - sentTime;
					msgSentTimeList.add(msgTotalTime);
					ddMap.put("status", "Success");
					availability = true;
					// The transport is closed only on this success path.
					transport.close();
					ddList.add(ddMap);
				}
			} catch (Exception ex) {
				failedCount++;
				ddMap.put("status", "Failed");
				ddMap.put("failedReason", ex.getMessage());
				ddList.add(ddMap);
				System.err.println("ERROR[530] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
			}
		} catch (Exception e) {
			failedCount++;
			Map fddMap = new HashMap();
			fddMap.put("tagName", tagName);
			fddMap.put("senderEml", senderEml);
			fddMap.put("recipientEml", recipientEml);
			fddMap.put("status", "Failed");
			fddMap.put("failedReason", e.getClass().getSimpleName() + " : " + e.getMessage());
			authddList.add(fddMap);
			System.err.println("ERROR[541] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}

	}

	/**
	 * JavaMail reader: connects to the store, finds tagged messages, measures them, flags them
	 * deleted and expunges them when the inbox closes.
	 */
	public void readEmails(final Session session) {

		Map recddmap = new HashMap();
		recddmap.put("tagName", tagName);
		recddmap.put("recipientEml", recipientEml);
		try {
			Store store = session.getStore(protocol);
			store.connect(this.recipientEml, recipientPwd);
			try {

				// availability and authTime are set as soon as the store reports a connection;
				// otherwise nothing is recorded for this run.
				if (store.isConnected()) {
					availability = true;
					authTime = new Date().getTime() - start_time;
					authStatus = true;
					long start = new Date().getTime();

					javax.mail.Folder inbox = store.getFolder("INBOX");
					// Read-write mode is needed for the DELETED flags set on each message to take
					// effect.
					inbox.open(javax.mail.Folder.READ_WRITE);

					// The match runs on the client against each subject, keeping non-blank
					// subjects that start with the tag prefix in any case; a subject that cannot
					// be read counts as no match.
					Message[] messages = inbox.search(new SearchTerm() {
						private static final long serialVersionUID = 1L;

						@Override
						public boolean match(Message msg) {
							try {
								if (msg.getSubject() != null && msg.getSubject().trim().length() > 0) {
									String subjectPrefix = "eGMailFlowTest-" + tagName;
									if (msg.getSubject().toLowerCase().startsWith(subjectPrefix.toLowerCase())) {
										return true;
									}
								}
								return false;
							} catch (MessagingException ex) {
								System.err.println("ERROR[573] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
							}
							return false;
						}
					});
					long simReadTime = new Date().getTime() - start;
					if (messages != null && messages.length > 0) {
						for (Message mesg : messages) {
							readEmailItem(mesg);
						}
					}
					// Same ascending gap detection as the EWS reader.
					if (!orderList.isEmpty()) {
						Collections.sort(orderList);
						for (Integer order : orderList) {
							updateOrder(orderKey, order);
						}
					}
					if (missingOrder.get(orderKey) != null) {
						missingOrderCount = missingOrder.get(orderKey).size();
						missingOrderddSet = missingOrder.get(orderKey);
						if (missingOrderddSet.size() > 0) {
							List list = new ArrayList(missingOrderddSet);
							Collections.sort(list, Collections.reverseOrder());
							missingOrderddSet = new LinkedHashSet<Integer>(list);
						}
					}
					long msgRecieverTotalTime = 0;
					if (msgRecievedTimeList != null && msgRecievedTimeList.size() > 0) {
						long time = msgRecievedTimeList.get(0);
						// The search time is folded into the first entry, and authTime is added
						// once to the total.
						msgRecievedTimeList.set(0, time + simReadTime);
						for (Long recevTime : msgRecievedTimeList) {
							msgRecieverTotalTime += recevTime;
						}
					}
					long totalRecieverTime = msgRecieverTotalTime + authTime;
					totalSimTimeList.add(totalRecieverTime);
					// Closing with expunge set to true removes the messages flagged by deleteItem;
					// a failure before this point leaves them flagged but present.
					inbox.close(true);
					store.close();
				}
			} catch (Exception ex) {
				recddmap.put("status", "Failed");
				recddmap.put("failedReason", ex.getMessage());
				ddList.add(recddmap);
				System.err.println("ERROR[612] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
			}
		} catch (Exception e) {
			Map recddmap2 = new HashMap();
			recddmap2.put("tagName", tagName);
			recddmap2.put("recipientEml", recipientEml);
			recddmap2.put("status", "Failed");
			recddmap2.put("failedReason", e.getClass().getSimpleName() + " : " + e.getMessage());
			authddList.add(recddmap2);
			System.err.println("ERROR[621] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	public void readEmailItem(final Message message) {
		// Same measurement as the EWS readEmailItem, with the subject, headers and sender read
		// from the JavaMail message.
		long start = new Date().getTime();
		HashMap recddmap = new HashMap();
		recddmap.put("tagName", tagName);
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateInfoPattern);
		try {
			String subject = message.getSubject().toString();
			Long sentTime = Long.parseLong(subject.substring(subject.lastIndexOf("-") + 1, subject.length()));
			String subjectPrefix = "eGMailFlowTest-" + tagName;
			if (subject.toLowerCase().startsWith(subjectPrefix.toLowerCase())) {
				parseHeaders(message.getAllHeaders());
				long readTime = dateInfo.egetUTCDate();
				String sentTimeStr = dateInfo.egetDate(sentTime);
				String readTimeStr = dateInfo.egetDate(readTime);
				Date sentDate = dateFormat.parse(sentTimeStr);
				Date readDate = dateFormat.parse(readTimeStr);

				if (lastRcvdTimeInMgr != null) {
					readDate = dateFormat.parse(lastRcvdTimeInMgr);
					readTime = readDate.getTime();
				} else {
					System.err.println("INFO " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " received headers is null, so using read date");
				}

				long roundTripTime = readTime - sentTime;
				long recTotalTime = new Date().getTime() - start;
				Integer order = -1;
				try {
					String orderTag = subject.substring((subjectPrefix + "-").length());
					order = Integer.parseInt(orderTag.substring(0, orderTag.indexOf("-")));
					orderList.add(order);
				} catch (NumberFormatException ne) {
				}

				msgRecievedTimeList.add(recTotalTime);
				if (roundTripTime < 0) {
					roundTripTime = 0;
				}

				msgRoundTripTimeList.add(roundTripTime);
				// The sender is the first From address in its text form.
				recddmap.put("senderEml", message.getFrom()[0].toString());
				recddmap.put("recipientEml", recipientEml);
				recddmap.put("sentTime", sdf.format(sentDate));
				recddmap.put("receivedTime", sdf.format(readDate));
				recddmap.put("order", order.toString());
				if (roundTripTime >= TimeUnit.MINUTES.toMillis(rttLimit)) {
					recddmap.put("receivedHeaders", receivedHeaders);
					recddmap.put("otherHeaders", otherHeaders);
				}

				ddList.add(recddmap);
				// Deletion only sets a flag; the message is removed when readEmails closes the
				// inbox.
				deleteItem(message, recddmap);
			}
		} catch (Exception e) {
			recddmap.put("failedReason", e.getMessage());
			ddList.add(recddmap);
			System.err.println("ERROR[660] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Same header split as the EWS variant, walking the JavaMail header enumeration; headers
	 * without a name are skipped.
	 */
	private void parseHeaders(Enumeration<Header> messageHeaders) {
		try {
			List<String> xeusHeaders = new ArrayList<String>();
			otherHeaders = "-";
			while (messageHeaders.hasMoreElements()) {
				Header header = messageHeaders.nextElement();
				if (header.getName() == null) continue;
				if (header.getName().trim().equalsIgnoreCase("received")) {
					xeusHeaders.add("Received:" + header.getValue());
				} else {
					String headerValue = header.getValue();
					if (headerValue != null) {
						headerValue = headerValue.replaceAll(System.getProperty("line.separator"), "");
					}
					if (otherHeaders.equals("-")) {
						otherHeaders = header.getName() + colSep + headerValue;
					} else {
						otherHeaders = otherHeaders + rowSep + header.getName() + colSep + headerValue;
					}
				}
			}
			receivedHeaders = parseReceivedHeaders(xeusHeaders);
		} catch (Exception e) {
			System.err.println("ERROR[479] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Marks the message deleted; nothing is removed until the folder is closed with expunge.
	 */
	private void deleteItem(final Message message, HashMap<String, String> recddmap) {

		try {
			message.setFlag(Flags.Flag.DELETED, true);
		} catch (Exception ex) {
			recddmap.put("failedReason", ex.getMessage());
			ex.printStackTrace();
			System.err.println("ERROR[522] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + Arrays.toString(ex.getStackTrace()) + " Message: " + ex.getMessage());
		}
	}

	/**
	 * Sets the java mailing server properties
	 *
	 * @return the properties for the mail session
	 */
	private Properties setServerProperties() throws GeneralSecurityException {

		Properties props = new Properties();
		// 600000 ms, or ten minutes, used for both the SMTP read timeout and the SMTP connect
		// timeout.
		final int DEFAULT_TIMEOUT = 600000;

		if (isSender) {
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", port);
			props.put("mail.smtp.timeout", DEFAULT_TIMEOUT);
			props.put("mail.smtp.connectiontimeout", DEFAULT_TIMEOUT);

			// STARTTLS and implicit SSL are separate flags, and both can be set at once.
			if (useStartTls) {
				props.put("mail.smtp.starttls.enable", "true");
			}
			if (ssl) {
				props.put("mail.smtp.ssl.enable", "true");
				// SSL also installs the JSSE socket factory on the same port.
				props.put("mail.smtp.socketFactory.port", port);
				props.put("mail.smtp.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
			}

		} else if (!isSender) {

			// Reader property names are built from protocol; for example, imaps gives
			// mail.imaps.host and mail.imaps.port.
			props.put(String.format("mail.%s.host", protocol), host);
			props.put(String.format("mail.%s.port", protocol), port);
			if (useStartTls) {
				props.setProperty(String.format("mail.%s.starttls.enable", protocol), "true");
			}
			if (ssl) {
				props.setProperty(String.format("mail.%s.ssl.enable", protocol), "true");
				props.setProperty(String.format("mail.%s.socketFactory.class", protocol), "javax.net.ssl.SSLSocketFactory");
				// Fallback is off, so a failed SSL socket is not retried as a plain connection.
				props.setProperty(String.format("mail.%s.socketFactory.fallback", protocol), "false");
				props.setProperty(String.format("mail.%s.socketFactory.port", protocol), String.valueOf(port));
			}
		}

		return props;
	}

	/**
	 * Graph sender: resolves the tenant, reads the app id and secret, gets a client-credentials
	 * token, then posts one message with curl and judges the result from curl's output.
	 */
	private void sendEmailViaGraph() {
		System.err.println("MailHelper-->Sending mails via graph");
		Map ddMap = new HashMap();
		ddMap.put("tagName", tagName);
		ddMap.put("senderEml", senderEml);
		ddMap.put("recipientEml", recipientEml);
		try {
			String proxy = "none";
			// The proxy script runs only while the static O365Util.isFrstRunIE flag is set, which
			// the code clears right after, and only when neither host nor port is "none".
			if ((!prxyHost.equalsIgnoreCase(proxy)) && (!prxyPort.equalsIgnoreCase(proxy))) {
				proxy = "http://" + prxyHost + ":" + prxyPort;

				if (O365Util.isFrstRunIE) {
					String execCmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
					String cmd = "powershell.exe "
							+ "\"" + execCmd;

					if ((!domainUsr.equalsIgnoreCase("none")) && (!domainPass.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))) {
						cmd = runAs + " " + "\"-file " + execCmd + "\"";
					}

					egUtil.getSyncExecOutputLinesForPSCommand(cmd);
					O365Util.isFrstRunIE = false;
				}
			}
			System.err.println("MailHelper-->tenantName: " + tenantName + " O365_domain: " + O365_domain);
			// With a blank or "none" tenant name, the initial domain is looked up once per
			// instance and the tenant becomes <domain>.onmicrosoft.com; an empty lookup ends the
			// call without any record.
			if (tenantName == null || tenantName.trim().equals("") || tenantName.trim().equalsIgnoreCase("none")) {
				if (O365_domain == null || O365_domain.equals("")) {
					O365_domain = o065Util.getInitialDomain(senderEml, senderPwd, domainUsr, domainPass, domainName, prxyUsr, prxyPass, prxyHost, prxyPort, tenantName);
					if (O365_domain.length() == 0) {
						System.err.println("MailHelper : Please check O365 creds");
						return;
					}
				}
				tenantName = O365_domain + ".onmicrosoft.com";
			}
			// The lookup is expected to return the client id and secret joined by ~!~; a blank or
			// "none" result is thrown and lands in authddList.
			String msGraphDetails = o065Util.getGraphDetails(senderEml, senderPwd, domainUsr, domainPass, domainName, prxyUsr, prxyPass, prxyHost, prxyPort, tenantName);
			if (msGraphDetails != null && msGraphDetails.trim().length() > 0 && !msGraphDetails.trim().equalsIgnoreCase("none")) {
				System.err.println("MailHelper-->MsGraph details found for " + tenantName);
			} else {
				throw new Exception("MsGraph details not found for " + tenantName);
			}

			String[] msGraphDetailsArr = msGraphDetails.split("~!~");
			clientId = msGraphDetailsArr[0];
			clientSecret = msGraphDetailsArr[1];
			String proxyDetails = "";
			// Builds the curl proxy flags; each part is added only when both of its values are
			// present and not "none".
			if (prxyHost != null && prxyPort != null && !prxyHost.equals("none") && !prxyPort.equals("none")) {
				proxyDetails = proxyDetails + "--proxy " + "\"" + prxyHost + ":" + prxyPort + "\" ";
			}
			if (prxyUsr != null && prxyPass != null && !prxyUsr.equals("none") && !prxyPass.equals("none")) {
				proxyDetails = proxyDetails + "--proxy-user " + "\"" + prxyUsr + ":" + prxyPass + "\"";
			}
			prxyStr = " " + proxyDetails.trim();

			// For Graph, authTime is just the time of the token request.
			long authStart = new Date().getTime();
			String accessToken = o065Util.processClientCredentialsGrant(tenantName, clientId, clientSecret, scope, proxyDetails);
			System.err.println("MailHelper-->accessToken: " + (accessToken != null ? "****" : null));
			authTime = new Date().getTime() - authStart;
			try {
				// With no token, nothing is sent or recorded and authStatus stays false.
				if (accessToken != null) {
					authStatus = true;
					if (isFirst) {
						isFirst = false;
					}
					String readUrl = "https://graph.microsoft.com/v1.0/users/" + senderEml + "/sendMail";
					long utc = dateInfo.egetUTCDate();
					String utcStr = dateInfo.egetDate(utc);
					Date parse = sdf.parse(utcStr);
					ddMap.put("sentTime", sdf.format(parse));
					Integer order = getNextOrder(orderKey);
					// Same subject layout as the other senders, so every reader can parse the
					// order and the send time.
					String subjectStr = "eGMailFlowTest-" + tagName + "-" + order + "-" + reportingName + "-" + utc;

					// saveToSentItems is passed as the string "false".
					String dataRaw = createBody(subjectStr, "false");
					// Double quotes become single quotes so that the JSON fits inside the
					// double-quoted --data-raw argument.
					dataRaw = dataRaw.replaceAll("\"", "'");

					String curl_Command = "curl --request POST \""
							+ readUrl + "\""
							+ " --header \"Content-Type: application/json\""
							+ " --header \"Authorization: Bearer "
							+ accessToken
							+ "\" --data-raw \"" + dataRaw + "\" " + proxyDetails + " --max-time 60";
					long sentTime = new Date().getTime();
					// Logged form of the command, without proxy details and token
					String sendMail_Cmd = "curl --request POST \""
							+ readUrl + "\""
							+ " --header \"Content-Type: application/json\""
							+ " --header \"Authorization: Bearer "
							+ "****"
							+ "\" --data-raw \"" + dataRaw + "\" "
							+ " --max-time 60";
					System.err.println("MailHelper-->sendMail_Cmd: " + sendMail_Cmd);
					EgUtilities egUtil = EgUtilities.createInstance();
					ArrayList outputList = egUtil.getExecOutputLines(curl_Command, encoding);
					System.err.println("MailHelper-->outputList: " + outputList);

					// The send time covers the whole curl process, including the network round
					// trip.
					long simReadTime = new Date().getTime() - sentTime;
					// An empty first output line, after brackets are removed, counts as success;
					// any other text is treated as an error body.
					String newRespStr = outputList.get(0).toString().replace("[", "").replace("]", "").trim();
					if (newRespStr.equals("")) {
						msgSentTimeList.add(simReadTime);
						setOrder(orderKey, order);
						ddMap.put("order", order.toString());
						ddMap.put("status", "Success");
						availability = true;
					} else {
						failedCount++;

						String errorCode = null;
						// The failure reason joins code and message when both exist, for example
						// "X, Y" for code X and message Y; either one alone is used as it is.
						String code = gsonUtil.findValue("code", newRespStr);
						String message = gsonUtil.findValue("message", newRespStr);
						if (code != null && code.trim().length() > 0) {
							errorCode = code.trim();
						}
						String failedReason = null;
						if (message != null && message.trim().length() > 0) {
							if (errorCode != null) {
								failedReason = errorCode + ", " + message;
							} else {
								failedReason = message;
							}
						} else {
							failedReason = errorCode;
						}
						ddMap.put("status", "Failed");
						ddMap.put("failedReason", failedReason);
					}
					ddList.add(ddMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ddMap.put("status", "Failed");
				ddMap.put("failedReason", e.getMessage());
			}
		} catch (Exception ex) {
			failedCount++;
			Map fddMap = new HashMap();
			fddMap.put("tagName", tagName);
			fddMap.put("senderEml", senderEml);
			fddMap.put("recipientEml", recipientEml);
			fddMap.put("status", "Failed");
			fddMap.put("failedReason", ex.getMessage());
			authddList.add(fddMap);
			System.err.println("ERROR[364] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Builds the sendMail JSON: a message with subject, an HTML body and one recipient, plus the
	 * saveToSentItems value.
	 */
	private String createBody(String subjectStr, String saveToSentItems) {

		JsonObject mailBody = new JsonObject();
		JsonObject message_Json = new JsonObject();
		message_Json.addProperty("subject", subjectStr);
		JsonObject body_Json = new JsonObject();
		body_Json.addProperty("contentType", "HTML");
		body_Json.addProperty("content", "Testing Mail Deliverability<br>Please do not respond to this email.");
		message_Json.add("body", body_Json);
		JsonArray toRecipients_JsonArr = new JsonArray();
		JsonObject toRecipients_json = new JsonObject();
		JsonObject emailAddress_json = new JsonObject();
		emailAddress_json.addProperty("address", recipientEml);
		toRecipients_json.add("emailAddress", emailAddress_json);
		toRecipients_JsonArr.add(toRecipients_json);
		message_Json.add("toRecipients", toRecipients_JsonArr);
		mailBody.add("message", message_Json);
		mailBody.addProperty("saveToSentItems", saveToSentItems);
		return mailBody.toString();
	}

	/**
	 * Graph reader: the same tenant, secret and token steps as the sender but with the recipient's
	 * credentials. It then lists up to 500 inbox messages whose subject starts with the tag prefix
	 * and passes each one to parseEmail.
	 */
	private void readEmailsViaGraph() {
		System.err.println("MailHelper-->Reading mails via graph");
		String subjectPrefix = "eGMailFlowTest-" + tagName;
		try {
			String proxy = "none";
			if ((!prxyHost.equalsIgnoreCase(proxy)) && (!prxyPort.equalsIgnoreCase(proxy))) {
				proxy = "http://" + prxyHost + ":" + prxyPort;

				if (O365Util.isFrstRunIE) {
					String execCmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + prxyHost + ":" + prxyPort;
					String cmd = "powershell.exe "
							+ "\"" + execCmd;

					if ((!domainUsr.equalsIgnoreCase("none")) && (!domainPass.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))) {
						cmd = runAs + " " + "\"-file " + execCmd + "\"";
					}

					egUtil.getSyncExecOutputLinesForPSCommand(cmd);
					O365Util.isFrstRunIE = false;
				}
			}
			System.err.println("MailHelper-->tenantName: " + tenantName + " O365_domain: " + O365_domain);
			if (tenantName == null || tenantName.trim().equals("") || tenantName.trim().equalsIgnoreCase("none")) {
				if (O365_domain == null || O365_domain.equals("")) {
					O365_domain = o065Util.getInitialDomain(senderEml, senderPwd, domainUsr, domainPass, domainName, prxyUsr, prxyPass, prxyHost, prxyPort, tenantName);
					if (O365_domain.length() == 0) {
						System.err.println("MailHelper : Please check O365 creds");
						return;
					}
				}
				tenantName = O365_domain + ".onmicrosoft.com";
			}
			// The app details are looked up with the recipient's credentials, since this instance
			// reads the recipient's mailbox.
			String msGraphDetails = o065Util.getGraphDetails(recipientEml, recipientPwd, domainUsr, domainPass, domainName, prxyUsr, prxyPass, prxyHost, prxyPort, tenantName);

			if (msGraphDetails != null && msGraphDetails.trim().length() > 0 && !msGraphDetails.trim().equalsIgnoreCase("none")) {
				System.err.println("MailHelper-->MsGraph details found for " + tenantName);
			} else {
				throw new Exception("MsGraph details not found for " + tenantName);
			}

			String[] msGraphDetailsArr = msGraphDetails.split("~!~");
			clientId = msGraphDetailsArr[0];
			clientSecret = msGraphDetailsArr[1];
			String proxyDetails = "";
			if (prxyHost != null && prxyPort != null && !prxyHost.equals("none") && !prxyPort.equals("none")) {
				proxyDetails = proxyDetails + "--proxy " + "\"" + prxyHost + ":" + prxyPort + "\" ";
			}
			if (prxyUsr != null && prxyPass != null && !prxyUsr.equals("none") && !prxyPass.equals("none")) {
				proxyDetails = proxyDetails + "--proxy-user " + "\"" + prxyUsr + ":" + prxyPass + "\"";
			}
			prxyStr = " " + proxyDetails.trim();

			long authStart = new Date().getTime();
			String accessToken = o065Util.processClientCredentialsGrant(tenantName, clientId, clientSecret, scope, proxyDetails);
			authTime = new Date().getTime() - authStart;
			System.err.println("MailHelper-->accessToken: " + (accessToken != null ? "****" : null));
			try {
				if (accessToken != null) {
					authStatus = true;
					String readUrl = "https://graph.microsoft.com/v1.0/users/" + recipientEml + "/mailfolders/inbox/messages";
					// Only sender, subject and headers are selected; together with the message id,
					// these are all that parseEmail reads.
					String select = "?$select=sender,subject,internetMessageHeaders";
					// The prefix is encoded with URLEncoder's one-argument form, which uses the
					// platform default charset.
					String filter = "&$filter=startswith(subject,'" + URLEncoder.encode(subjectPrefix) + "')";
					String top = "&$top=500";
					String finalUrl = readUrl + select + filter + top;
					String curl_Command = "curl --request GET \""
							+ finalUrl + "\""
							+ " --header \"Content-Type: application/json\""
							+ " --header \"Authorization: Bearer "
							+ accessToken
							+ "\" " + proxyDetails + " --max-time 60";
					long sentTime = new Date().getTime();
					// Logged form of the command, without proxy details and token
					String readMails_Cmd = "curl --request GET \""
							+ finalUrl + "\""
							+ " --header \"Content-Type: application/json\""
							+ " --header \"Authorization: Bearer "
							+ "****"
							+ "\" "
							+ " --max-time 60";
					System.err.println("MailHelper-->readMails_Cmd: " + readMails_Cmd);
					EgUtilities egUtil = EgUtilities.createInstance();
					ArrayList outputList = egUtil.getExecOutputLines(curl_Command, encoding);
					System.err.println("MailHelper-->outputList: " + outputList);
					long simReadTime = new Date().getTime() - sentTime;
					String newRespStr = outputList.get(0).toString();
					long totalReadTime = new Date().getTime() - sentTime;
					if (newRespStr == null) {
						throw new Exception("Authentication failed");
					}
					// An error body with both a code and a message becomes one failed record and
					// ends the read; an error without both falls through to JSON parsing.
					if (newRespStr.contains("\"error\"")) {
						String errorCode = gsonUtil.findValue("code", newRespStr);
						String errorMsg = gsonUtil.findValue("message", newRespStr);
						if (errorCode != null && errorCode.trim().length() > 0 && errorMsg != null && errorMsg.trim().length() > 0) {
							String errorMessage = errorCode + ", " + errorMsg;
							Map recddmap = new HashMap();
							recddmap.put("tagName", tagName);
							recddmap.put("recipientEml", recipientEml);
							recddmap.put("failedReason", errorMessage);
							ddList.add(recddmap);
							return;
						}
					}
					// Brackets wrapping the output are stripped before the JSON is parsed.
					if (newRespStr.startsWith("[") && newRespStr.endsWith("]")) {
						newRespStr = newRespStr.substring(1, newRespStr.length() - 1);
					}
					Gson gson = new Gson();
					JsonElement jsonElement = gson.fromJson(newRespStr, JsonElement.class);
					JsonObject emailsJsonObj = jsonElement.getAsJsonObject();
					// Without a value array, nothing is processed or totalled.
					if (emailsJsonObj.has("value")) {
						JsonArray emailsJsonArr = emailsJsonObj.get("value").getAsJsonArray();
						if (emailsJsonArr.size() <= 0) {
							availability = true;
						}
						for (JsonElement emailJson : emailsJsonArr) {
							parseEmail(accessToken, emailJson.getAsJsonObject());
						}
						// Same ascending gap detection as the other readers.
						if (!orderList.isEmpty()) {
							Collections.sort(orderList);
							for (Integer order : orderList) {
								updateOrder(orderKey, order);
							}
						}
						if (missingOrder.get(orderKey) != null) {
							missingOrderCount = missingOrder.get(orderKey).size();
							missingOrderddSet = missingOrder.get(orderKey);
							if (missingOrderddSet.size() > 0) {
								List missingOrdersList = new ArrayList(missingOrderddSet);
								Collections.sort(missingOrdersList, Collections.reverseOrder());
								missingOrderddSet = new LinkedHashSet<Integer>(missingOrdersList);
							}
						}
						long msgRecieverTotalTime = 0;
						if (msgRecievedTimeList != null && msgRecievedTimeList.size() > 0) {
							long time = msgRecievedTimeList.get(0);
							// The whole read time and authTime are folded into the first entry
							// before summing, and the total adds authTime again.
							msgRecievedTimeList.set(0, time + totalReadTime + authTime);
							for (Long recevTime : msgRecievedTimeList) {
								msgRecieverTotalTime += recevTime;
							}
						}
						long totalRecieverTime = msgRecieverTotalTime + authTime;
						totalSimTimeList.add(totalRecieverTime);
					}
				}
			} catch (Exception e) {
				Map recddmap = new HashMap();
				recddmap.put("tagName", tagName);
				recddmap.put("recipientEml", recipientEml);
				recddmap.put("failedReason", e.getMessage());
				ddList.add(recddmap);
				System.err.println("ERROR[418] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
			}

		} catch (Exception ex) {
			Map fddMap = new HashMap();
			fddMap.put("tagName", tagName);
			fddMap.put("recipientEml", recipientEml);
			fddMap.put("status", "Failed");
			fddMap.put("failedReason", ex.getMessage());
			authddList.add(fddMap);
			System.err.println("ERROR[427] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Measures one Graph message the way readEmailItem does for EWS, then deletes it by its id.
	 */
	public void parseEmail(String accessToken, JsonObject emailJson) {

		long start = new Date().getTime();
		HashMap recddmap = new HashMap();
		recddmap.put("tagName", tagName);
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateInfoPattern);
		try {
			String subject = emailJson.get("subject").getAsString();
			Long sentTime = Long.parseLong(subject.substring(subject.lastIndexOf("-") + 1, subject.length()));
			String subjectPrefix = "eGMailFlowTest-" + tagName;
			if (subject.toLowerCase().startsWith(subjectPrefix.toLowerCase())) {
				parseHeaders(emailJson.get("internetMessageHeaders").getAsJsonArray());
				long readTime = dateInfo.egetUTCDate();
				String sentTimeStr = dateInfo.egetDate(sentTime);
				String readTimeStr = dateInfo.egetDate(readTime);
				Date sentDate = dateFormat.parse(sentTimeStr);
				Date readDate = dateFormat.parse(readTimeStr);

				if (lastRcvdTimeInMgr != null) {
					readDate = dateFormat.parse(lastRcvdTimeInMgr);
					readTime = readDate.getTime();
				} else {
					System.err.println("INFO " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " received headers is null, so using read date");
				}

				long roundTripTime = readTime - sentTime;
				long recTotalTime = new Date().getTime() - start;
				Integer order = -1;
				try {
					String orderTag = subject.substring((subjectPrefix + "-").length());
					order = Integer.parseInt(orderTag.substring(0, orderTag.indexOf("-")));
					orderList.add(order);
				} catch (NumberFormatException ne) {
				}
				msgRecievedTimeList.add(recTotalTime);
				if (roundTripTime < 0) {
					roundTripTime = 0;
				}
				msgRoundTripTimeList.add(roundTripTime);
				String senderAddress = null;
				// The sender address is taken only when sender.emailAddress.address is present;
				// otherwise the record holds null.
				if (emailJson.has("sender") && emailJson.get("sender").getAsJsonObject().has("emailAddress") && emailJson.get("sender").getAsJsonObject().get("emailAddress").getAsJsonObject().has("address")) {
					senderAddress = emailJson.get("sender").getAsJsonObject().get("emailAddress").getAsJsonObject().get("address").getAsString();
				}
				recddmap.put("senderEml", senderAddress);
				recddmap.put("recipientEml", recipientEml);
				recddmap.put("sentTime", sdf.format(sentDate));
				recddmap.put("receivedTime", sdf.format(readDate));
				recddmap.put("order", order.toString());
				if (roundTripTime >= TimeUnit.MINUTES.toMillis(rttLimit)) {
					recddmap.put("receivedHeaders", receivedHeaders);
					recddmap.put("otherHeaders", otherHeaders);
				}

				ddList.add(recddmap);
				deleteItem(accessToken, emailJson.get("id").getAsString(), recddmap);
			}
		} catch (Exception e) {
			recddmap.put("failedReason", e.getMessage());
			ddList.add(recddmap);
			System.err.println("ERROR[468] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Deletes a message by id with a curl DELETE, reusing the proxy flags from the read; any
	 * output is treated as a failed delete.
	 */
	private void deleteItem(String accessToken, String id, HashMap<String, String> recddmap) {
		try {
			String readUrl = "https://graph.microsoft.com/v1.0/users/" + recipientEml + "/messages/" + id;
			String curl_Command = "curl --request DELETE \""
					+ readUrl + "\""
					+ " --header \"Content-Type: application/json\""
					+ " --header \"Authorization: Bearer "
					+ accessToken
					+ "\" " + prxyStr + " --max-time 60";
			EgUtilities egUtil = EgUtilities.createInstance();
			ArrayList outputList = egUtil.getExecOutputLines(curl_Command, encoding);
			String newRespStr = outputList.get(0).toString().replace("[", "").replace("]", "").trim();
			if (!newRespStr.equals("")) {
				recddmap.put("failedReason", "Unable to delete email");
			}
		} catch (Exception ex) {
			recddmap.put("failedReason", ex.getMessage());
			System.err.println("ERROR[479] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Same header split over Graph's name and value objects; entries without a name are skipped.
	 */
	private void parseHeaders(JsonArray headersList) {
		try {
			List<String> xeusHeaders = new ArrayList<String>();
			otherHeaders = "-";
			for (JsonElement headersJson : headersList) {
				JsonObject headerJson = headersJson.getAsJsonObject();
				if (!headerJson.has("name")) continue;
				if (headerJson.get("name").getAsString().trim().equalsIgnoreCase("received")) {
					xeusHeaders.add("Received:" + headerJson.get("value").getAsString());
				} else {
					String headerValue = headerJson.get("value").getAsString();
					if (headerValue != null) {
						headerValue = headerValue.replaceAll(System.getProperty("line.separator"), "");
					}
					if (otherHeaders.equals("-")) {
						otherHeaders = headerJson.get("name").getAsString() + colSep + headerValue;
					} else {
						otherHeaders = otherHeaders + rowSep + headerJson.get("name").getAsString() + colSep + headerValue;
					}
				}
			}
			receivedHeaders = parseReceivedHeaders(xeusHeaders);
		} catch (Exception e) {
			System.err.println("ERROR[479] at " + (isSMTP ? "SMTPMailSenderTest" : isIMAP ? "MailRecverTest" : isOnPremises ? (isSender ? "EXPMailSenderTest" : "EXPMailRecverTest") : isSender ? "O365MailSenderTest" : "O365MailRecverTest") + " " + reportingName + " " + EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Finds the last used number: the shared map first, then the order file; if neither has one,
	 * startOrder is seeded into both.
	 */
	private Integer getOrder(String orderKey) {
		if (orderMap.containsKey(orderKey) && orderMap.get(orderKey) != null) {
			return orderMap.get(orderKey);
		}

		// A value read from the file is cached in the map, so the file is read again only if the
		// map loses the key.
		Integer order = getEntry(orderKey);
		if (order != null) {
			orderMap.put(orderKey, order);
			return orderMap.get(orderKey);
		}
		orderMap.put(orderKey, startOrder);
		setEntry(orderKey, orderMap.get(orderKey).toString());
		return orderMap.get(orderKey);
	}

	/**
	 * Updates the map and rewrites the file, keeping the two in step after each successful send
	 * and each gap update.
	 */
	private void setOrder(String orderKey, Integer order) {
		orderMap.put(orderKey, order);
		setEntry(orderKey, order.toString());
	}

	/**
	 * Returns the stored number plus one without storing it. For example, stored 41 gives 42,
	 * while stored 1000000 is reset to 0 in the map and gives 1; the parameter receives the
	 * composite order key.
	 */
	private Integer getNextOrder(String reportingName) {
		Integer order = getOrder(reportingName);
		if (order.intValue() >= endOrder.intValue()) {
			orderMap.put(reportingName, startOrder);
			order = orderMap.get(reportingName);
		}
		int nextOrder = order.intValue();
		return nextOrder += 1;
	}

	/**
	 * Moves the stored number up to currOrder when it is higher and records every number strictly
	 * between as missing; for example, stored 40 and currOrder 43 add 41 and 42. Lower or equal
	 * numbers change nothing.
	 */
	private void updateOrder(String compositeKey, Integer currOrder) {
		int prevOrder = getOrder(compositeKey);
		if (prevOrder >= endOrder.intValue()) {
			prevOrder = startOrder.intValue();
		}
		LinkedHashSet ddOrderSet = new LinkedHashSet();
		if (currOrder.intValue() > prevOrder) {
			setOrder(compositeKey, currOrder);
			for (int i = prevOrder + 1; i < currOrder.intValue(); i++) {
				ddOrderSet.add(i);
			}
		}
		// An empty set is registered even when there is no gap, so after any processed order the
		// key is present and missingOrderCount can be 0.
		if (!missingOrder.containsKey(compositeKey)) {
			missingOrder.put(compositeKey, new LinkedHashSet<Integer>());
		}
		if (!ddOrderSet.isEmpty()) {
			missingOrder.get(compositeKey).addAll(ddOrderSet);
		}
	}

	/**
	 * Reads this key's number from the per-reporting-name order file.
	 */
	private Integer getEntry(String reportingName) {
		return readFromFile(filePath, reportingName);
	}

	/**
	 * Writes this key's number to the per-reporting-name order file.
	 */
	private void setEntry(String reportingName, String order) {
		writeToFile(filePath, reportingName, order);
	}

	/**
	 * Returns the integer after the key and one separator character on the first line that starts
	 * with the key; returns null when no line matches or any error occurs.
	 */
	public Integer readFromFile(String filePath, String reportingName) {
		try {
			checkFile(filePath);
			List<String> entries = Collections.emptyList();
			entries = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
			if (entries != null && !entries.isEmpty()) {
				for (String str : entries) {
					if (str != null && str.startsWith(reportingName)) {
						// For example, the line R.T1=42 with key R.T1 gives 42.
						return Integer.parseInt(str.substring(reportingName.length() + 1));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public void writeToFile(String filePath, String reportingName, String order) {
		try {
			checkFile(filePath);
			// Files.write with no options truncates, so the file is replaced by this single
			// key=value line.
			Files.write(Paths.get(filePath), (reportingName + "=" + order).getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates missing parent directories and an empty file, so a first read finds an empty file
	 * instead of failing.
	 */
	private void checkFile(String filePath) throws IOException {
		File iniPath = new File(filePath);
		if (!iniPath.getParentFile().exists()) {
			iniPath.getParentFile().mkdirs();
		}
		if (!iniPath.exists()) {
			iniPath.createNewFile();
		}
	}
}
