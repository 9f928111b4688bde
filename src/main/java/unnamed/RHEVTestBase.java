/*
 * Collects inventory data from a virtualization manager's REST API and publishes it into static
 * tables keyed by reporting name, for subclasses to read. The constructor reads the user, domain,
 * password, scheme and port parameters, registers one lock string and one ESX3iInfo per reporting
 * name in shared hashes, then probes the API root once to record whether the manager's major
 * version is 4 or higher. collectMeasures runs under that per-name lock once about 0.9 of the
 * measure period has passed since the last run. For high versions it fetches a bearer token
 * through getAuthendication when none is cached, then stores the raw reply text of five GETs. For
 * lower versions it sends username/password credentials and stores lists of Hashtables parsed from
 * the XML replies. Results go into measureHashTable under keys such as "HostOutput:" plus the
 * reporting name, and are removed when a fetch returns nothing.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base class for the RHEV monitors that use the REST API.
 */
public class RHEVTestBase extends GenericTest {

	
	/**
	 * Maps reporting name to a Boolean that is true when the manager's major version is 4 or
	 * higher; filled once per instance by getRHEVManagerVersionCmd, and collectMeasures fetches
	 * nothing while the table is empty.
	 */
	public static Hashtable rhevMgrVersionHash = new Hashtable();
	/**
	 * Maps reporting name to the bearer token string; getAuthendication puts or removes entries,
	 * and executeHighVersionCommands reads them, sending an empty bearer value when the name has
	 * no entry.
	 */
	public static Hashtable RHEVAccessTokenHash = new Hashtable();

	String user = null;
	String password = null;
	String domain = null;
	/**
	 * Holds "user@domain" only when both parts pass the constructor's checks; otherwise it stays
	 * null and is still sent as the username by executeCommands and getAccessTokenFromRhev.
	 */
	String userWithDmn = null;

	/**
	 * Maps reporting name to the String object used as that name's monitor, so every instance with
	 * the same reporting name synchronizes on one shared object.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Maps reporting name to the ESX3iInfo shared by all instances with that name; created once in
	 * the constructor and rewritten by fillObjects.
	 */
	public static Hashtable esxHash = new Hashtable();
	/**
	 * Guards the check-then-create of entries in syncHash; new String makes it an object distinct
	 * from any interned literal with the same text.
	 */
	private static String globalSync = new String("RHEVMServer");
	/**
	 * Placeholder that the constructor replaces with the shared lock from syncHash before any use.
	 */
	public String sync = new String("Rhevm");
	/**
	 * Result table shared by all instances; keys are an output kind plus ":" plus the reporting
	 * name, and values are an ArrayList of Hashtables on the lower-version path or a trimmed reply
	 * String on the high-version path, so readers must handle both.
	 */
	public static Hashtable measureHashTable = new Hashtable();
	/**
	 * Maps reporting name to the Long time in milliseconds of the last completed collection, so
	 * all instances for one name share one schedule.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	public ESX3iInfo esx = null;
	public static Hashtable vmHash = new Hashtable();
	/**
	 * Counter for the labels "Rhev_mgr_0", "Rhev_mgr_1" and so on stored in vmHash; it is only
	 * incremented inside the globalSync block.
	 */
	public static int rhevmgrcount = 0;
	/**
	 * Starts at 0, so the first collectMeasures after construction always passes the period check.
	 */
	private long lastTime = 0;
	/**
	 * Default port, also used when the port parameter cannot be parsed as an integer.
	 */
	int rhelPortNo = 443;
	/**
	 * Becomes "https" or "http" in the constructor; used as the HttpHost scheme and as the URL
	 * prefix for the high-version and token requests.
	 */
	String isRhelSslBased = "";
	/**
	 * Accumulator that Recra fills and returns; parsingValues must give it a fresh Hashtable
	 * before each top-level Recra call, or entries from earlier elements would carry over into
	 * later ones.
	 */
	private Hashtable dd = new Hashtable();
	public boolean isDebugOn = true;
	private static boolean isSslDone = false;

	/**
	 * Credentials, scheme and port must all be set before the final getRHEVManagerVersionCmd call,
	 * because that call makes a network request through executeCommands using them.
	 */
	public RHEVTestBase(String args[]) {
		super(args);
		needAgentlessDD = true;

		// The user is trimmed only when it has visible characters; the validation below trims
		// again before testing.
		user = getValueForParam("Rhel_manager_user");
		if (user != null && user.trim().length() > 0)
			user = user.trim();

		password = getValueForParam("Rhel_manager_password");
		if (password != null && password.length() > 0)
			password = password.trim();

		// The domain is left untrimmed here and trimmed only in the branch that accepts it.
		domain = getValueForParam("Rhel_manager_domain");

		// The literal strings "null" and "none" count as a missing user; on failure the error is
		// only logged, construction continues and userWithDmn stays null.
		if (user == null || user.trim().length() <= 0 || user.equalsIgnoreCase("null") || user.equalsIgnoreCase("none") ||
				domain == null || domain.length() <= 0) {
			String err =  "you arg not giving proper domain and user for RHEL manager. Please give correct user and domain...";

			System.err.println("You have given the user name ["+user+"]  and domain name ["+domain+"] for RHEL manager in ["+entity+"]");

			logToErrorFile(entity , "Error" , err);
		} else {
			user = user.trim();
			domain = domain.trim();
			userWithDmn = user + "@" + domain;
		}
		// Lookup and creation happen together under globalSync, so two instances constructed at
		// once for the same name cannot create two different lock objects.
		synchronized (globalSync) {
			String temp = (String) syncHash.get(reportingName);

			if (temp == null) {
				// A fresh String object per reporting name, so the lock is never an interned
				// string that other code could also lock on.
				String obj = new String(reportingName);

				syncHash.put(reportingName, obj);
				String rhevmgrString = new String("Rhev_mgr_" + rhevmgrcount++);

				vmHash.put(reportingName, rhevmgrString);
				// Only the first instance for a reporting name creates the ESX3iInfo; later
				// instances pick up the same object below.
				esxHash.put(reportingName, new ESX3iInfo(reportingName));

			}
			// the shared hash holds one lock object per reporting name
			sync = (String) syncHash.get(reportingName);

		}
		// The shared ESX3iInfo is read under the per-name lock, the same lock that collectMeasures
		// holds while rewriting it.
		synchronized (sync) {

			esx = (ESX3iInfo) esxHash.get(reportingName);


		}
		String rhelSsl = getValueForParam("ssl");

		// Only "true" or "yes", in any case, select https; a missing or any other value falls back
		// to http.
		if (rhelSsl != null && rhelSsl.length() > 0 &&( rhelSsl.equalsIgnoreCase("true") || rhelSsl.equalsIgnoreCase("yes"))) {
			isRhelSslBased = "https";
			
			if (!isSslDone) {
			}
		} else {
			isRhelSslBased = "http";
		}

		// portNo comes from the superclass and is rejected when blank, "none" or "null"; for
		// example " 8443 " is trimmed and parsed to 8443, while "abc" throws, is logged, and
		// leaves 443.
		if (portNo != null && portNo.trim().length() > 0 && !portNo.equalsIgnoreCase("none") && !portNo.equalsIgnoreCase("null")) {
			portNo = portNo.trim();

			try {
				rhelPortNo = Integer.parseInt(portNo);
			} catch(Exception e) {
				String err = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity , "ERROR" , err);
				rhelPortNo = 443;
			}
		} else{
			String err =  "You are not giving correct port number for RHEL Mamanager. Please give correct port number..";

			System.err.println("You have given the port number ["+portNo+"] for RHEL manager in ["+entity+"]");

			logToErrorFile(entity , "Error" , err);
		}

		// Writes lastTime 0 into the shared table, so constructing any instance for a name makes
		// that name's next collectMeasures run at once.
		fillObjects();
		
		// Records the version flag that collectMeasures uses to choose the request path.
		getRHEVManagerVersionCmd();
	}

	/**
	 * Publishes this instance's lastTime and esx into the shared tables; getObjects reads them
	 * back, so the pair keeps all instances for a name on one timer.
	 */
	private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
		esxHash.put(reportingName, esx);

	}

	/**
	 * The unboxing assumes fillObjects already stored a Long for this name, which the constructor
	 * guarantees.
	 */
	private void getObjects() {

		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
		esx = (ESX3iInfo) esxHash.get(reportingName);
	}

	/**
	 * Runs under the per-name lock, reloading shared state first, so instances with the same
	 * reporting name never fetch at the same time and each sees the time the last one stored.
	 */
	public void collectMeasures() {

		synchronized (sync) {
			try {
				getObjects();

				long actualLastTime = System.currentTimeMillis();
				long diffTime = 0;

				diffTime = actualLastTime - lastTime;
				// Example: with measurePeriod 300000 and the last run 280000 ms ago, periodTime is
				// 270000 and 280000 >= 270000, so data is fetched; the 10% slack lets a slightly
				// early call still collect.
				long periodTime = (long)(measurePeriod * 0.9);

				if (diffTime >= periodTime) {

					// While no version result exists nothing is fetched, yet lastTime is still
					// advanced below.
					if (rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0) {

						boolean isMgrVersionHigh = ((Boolean) rhevMgrVersionHash.get(reportingName)).booleanValue();						
						if (isMgrVersionHigh) {							
							
							System.err.println("["+reportingName+"] [RHEVTestBase] isMgrVersionHigh connectHttpClientAndExecuteHighVersionCmd start time ->"+new Date());

							// A token is requested only when none is cached for this name; an
							// expired token is instead handled by the 401 retry in
							// executeHighVersionCommands.
							if(RHEVAccessTokenHash==null || RHEVAccessTokenHash.size()==0 || !RHEVAccessTokenHash.containsKey(reportingName)){
								getAuthendication();
							}							
							connectHttpClientAndExecuteHighVersionCmd();
							System.err.println("["+reportingName+"] [RHEVTestBase] isMgrVersionHigh connectHttpClientAndExecuteHighVersionCmd end time ->"+new Date());
							
						} else {							
							System.err.println("["+reportingName+"] [RHEVTestBase] isLowerVersion connectHttpClientAndExecuteCmd start time ->"+new Date());
							
							connectHttpClientAndExecuteCmd();
							System.err.println("["+reportingName+"] [RHEVTestBase] isLowerVersion connectHttpClientAndExecuteCmd end time ->"+new Date());

						}
					}

					// Saved and published only after a run, so the period is measured from the
					// start time of the last run.
					lastTime = actualLastTime;

					fillObjects();
				}

			} catch (Exception e) {
				// lastTime is not advanced on this path, so the next call passes the period check
				// and tries again.
				String err = "ERROR";
				logToErrorFile(err, "RHEVTestBase", EgInstallInfo.getStackTraceAsString(e));

				//we will forcefully fill the object so that it will be consistant for all the methods
				fillObjects();

			}
		}
	}

	/**
	 * Sends five GETs in a fixed order and stores each non-empty parsed result under its own key;
	 * an empty reply removes the key, but a reply that yields no matching elements leaves any
	 * earlier entry untouched.
	 */
	public void connectHttpClientAndExecuteCmd() {

		String datacenterCmd = "/ovirt-engine/api/datacenters";
		String clusterCmd = "/ovirt-engine/api/clusters";
		String hostsCmd = "/ovirt-engine/api/hosts";
		String vmsCmd = "/ovirt-engine/api/vms";
		String networkCmd = "/ovirt-engine/api/networks";

		try {
			// executeCommands returns "" on any failure, so a failed request falls into the remove
			// branch for that output kind.
			String datacenterOutput = executeCommands(datacenterCmd);
			String clusterOutput = executeCommands(clusterCmd);
			String hostsOutput = executeCommands(hostsCmd);
			String vmsOutput = executeCommands(vmsCmd);
			String netOutput = executeCommands(networkCmd);

			ArrayList datcenterValues;
			ArrayList clusterValues;
			ArrayList hostsValues;
			ArrayList vmsValues;
			ArrayList netValues;

			if(datacenterOutput!=null && datacenterOutput.length()>0) {
				// The second argument is the element name to collect, e.g. "data_center" turns
				// each such element into one Hashtable.
				datcenterValues = this.parsingValues(datacenterOutput.trim(), "data_center");
				if(isDebugOn) {
					System.out.println("[RHEVTestBase] ["+reportingName+"] datacenter Values: " +datcenterValues);
				}

				if(datcenterValues!=null && datcenterValues.size()>0){
					measureHashTable.put("DataCenterOutput:" + reportingName, datcenterValues);
				}
			} else {
				if (measureHashTable.containsKey("DataCenterOutput:" + reportingName)) {
					measureHashTable.remove("DataCenterOutput:" + reportingName);
				}
			}

			if(clusterOutput!=null && clusterOutput.length()>0) {
				clusterValues = this.parsingValues(clusterOutput.trim(), "cluster");
				if(isDebugOn) {
					System.out.println("[RHEVTestBase] ["+reportingName+"] clusterValues: " +clusterValues);
				}
				if(clusterValues!=null && clusterValues.size()>0){
					measureHashTable.put("ClusterOutput:" + reportingName, clusterValues);
				}
			} else {
				if (measureHashTable.containsKey("ClusterOutput:" + reportingName)) {
					measureHashTable.remove("ClusterOutput:" + reportingName);
				}
			}

			if(hostsOutput!=null && hostsOutput.length()>0) {
				hostsValues = this.parsingValues(hostsOutput.trim(), "host");
				if(isDebugOn) {
					System.out.println("[RHEVTestBase] ["+reportingName+"] hostsValues: " +hostsValues);
				}
				if(hostsValues!=null && hostsValues.size()>0){
					measureHashTable.put("HostOutput:" + reportingName, hostsValues);
				}
			} else {
				if (measureHashTable.containsKey("HostOutput:" + reportingName)) {
					measureHashTable.remove("HostOutput:" + reportingName);
				}
			}

			if(vmsOutput!=null && vmsOutput.length()>0) {
				vmsValues = this.parsingValues(vmsOutput.trim(), "vm");
				if(isDebugOn) {
					System.out.println("[RHEVTestBase] ["+reportingName+"] vmsValues: " +vmsValues);
				}

				if(vmsValues!=null && vmsValues.size()>0){
					measureHashTable.put("VmsOutput:" + reportingName, vmsValues);
				}

			} else {
				if (measureHashTable.containsKey("VmsOutput:" + reportingName)) {
					measureHashTable.remove("VmsOutput:" + reportingName);
				}
			}

			if(netOutput!=null && netOutput.length()>0) {
				netValues = this.parsingValues(netOutput.trim(), "network");
				if(isDebugOn) {
					System.out.println("[RHEVTestBase] ["+reportingName+"] netValues: " +netValues);
				}

				if(netValues!=null && netValues.size()>0){
					measureHashTable.put("NetworkOutput:" + reportingName, netValues);
				}
			} else {
				if (measureHashTable.containsKey("NetworkOutput:" + reportingName)) {
					measureHashTable.remove("NetworkOutput:" + reportingName);
				}
			}

		} catch(Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity , "Error" , err);
		}
	}

	/**
	 * Parses the XML text and returns one flattened Hashtable per element named qName, in document
	 * order; on any parse failure the error is logged and an empty list is returned.
	 */
	public ArrayList parsingValues(String str, String qName) {
		ArrayList tempList = new ArrayList();
		try {		
			// The factory is configured before newDocumentBuilder, because builders take their
			// features when they are created.
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// no DOCTYPE, so no external entities in the server's reply
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			ArrayList strArr = new ArrayList();

			// The text is encoded as UTF-8 bytes so the parser reads it through a byte stream;
			// executeCommands already joined the reply lines with no newlines between them.
			byte[] byteArray = str.getBytes("UTF-8");
			InputStream elementsStream = new ByteArrayInputStream(byteArray);

			Document xmlDocument = dBuilder.parse(elementsStream);
			Element rootElement = xmlDocument.getDocumentElement();

			// getElementsByTagName matches all descendants at any depth, so nested elements with
			// the same name each produce their own table.
			NodeList nlist = rootElement.getElementsByTagName(qName);

			ArrayList hashList = null;
			hashList = new ArrayList();


			if (nlist != null) {
				nlist.getLength();

				for (int i = 0; i < nlist.getLength(); i++) {
					Node node = nlist.item(i);
					// Each matched element starts with an empty accumulator, because Recra writes
					// into and returns the dd field rather than a local table.
					dd = new Hashtable();
					Hashtable tableList = Recra(node);
					hashList.add(tableList);
				}
				tempList.addAll(hashList);
			}			
		} catch (Exception e) {
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity , "Error" , err);
		}

		return tempList;
	}

	/**
	 * Flattens an element and all its descendants into dd. An attribute becomes "tag:attr", e.g.
	 * <version major="4"/> gives "version:major" = "4", and text becomes "parentOfTag:tag", e.g.
	 * <vm><name>web1</name></vm> gives "vm:name" = "web1". Later writes to the same key overwrite
	 * earlier ones.
	 */
	public Hashtable Recra(Node node) {

		if (node.getNodeType() == node.ELEMENT_NODE) {
			String str = "";
			Element e = (Element) node;
			NamedNodeMap namedNodeMap = e.getAttributes();

			StringBuffer tempStr = new StringBuffer();


			for (int i = 0; i < namedNodeMap.getLength(); i++) {

				Node n = namedNodeMap.item(i);

				// For link elements every attribute except rel is keyed by the last path segment
				// of its value, e.g. href "/ovirt-engine/api/vms/7/nics" becomes "link:href:nics";
				// a value with no "/" is skipped.
				if (e.getTagName().equalsIgnoreCase("link")) {
					if (!n.getNodeName().equalsIgnoreCase("rel")) {
						int indexVal = n.getNodeValue().lastIndexOf("/");
						if (indexVal > -1) {
							str = n.getNodeValue().substring(indexVal + 1).trim();
							dd.put(e.getTagName() + ":" + n.getNodeName()+ ":" +str, n.getNodeValue());
						}
					}
				} else {
					// When "tag:attr" is already taken, the parent's name is prefixed, e.g. a
					// second status state under host is stored as "host:status:state"; a third
					// occurrence under the same parent overwrites that entry.
					if (dd.containsKey(e.getTagName() + ":" + n.getNodeName())) {
						Node parent = node.getParentNode();
						dd.put(parent.getNodeName() + ":" + e.getTagName() + ":" +n.getNodeName(), n.getNodeValue());
					} else {
						dd.put(e.getTagName() + ":" + n.getNodeName()	, n.getNodeValue());
					}
				}

			}

			for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
				String data = "";
				// Only non-blank text nodes are stored; child.getParentNode() is e itself, so the
				// prefix is the name of e's parent.
				if (child.getNodeType() == child.TEXT_NODE) {
					Text t = ((Text) child);
					data = t.getData().trim();
					if (!data.equals("")) {
						String name = child.getParentNode().getParentNode().getNodeName();
						dd.put(name + ":" + e.getNodeName(), data);
					}
				}
				// Recurses into every child, text nodes included; non-element nodes fail the type
				// check at the top and just return dd.
				Recra(child);
			} 
		}
		return dd;
	}

	/**
	 * Builds a new client for each call and sends a GET for the path cmd to targetHost using the
	 * user@domain and password credentials for any auth scope. The body is read line by line, each
	 * line trimmed and appended with no separator, so "<a>\n  <b>" becomes "<a><b>". Returns ""
	 * when there is no entity or anything throws.
	 */
	public String executeCommands(String cmd) {
		String outputStr = "";
		try {

			if(isDebugOn){

				System.err.println("["+RHEVTestBase.class.getSimpleName()+"][executeCommands] ["+reportingName+"] start time -> "+new Date()+" for command -> "+cmd);
			}

			// The scheme and port come from the constructor settings, so cmd only needs to be a
			// path such as "/ovirt-engine/api/hosts".
			HttpHost target = new HttpHost(targetHost, rhelPortNo, isRhelSslBased);
			HttpContext localContext = new BasicHttpContext();

			HttpClientBuilder b = HttpClientBuilder.create();

			SSLContext sslContext = new  SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {
				public boolean isTrusted(
						final X509Certificate[] chain, String authType)
								throws CertificateException {
					// every certificate is accepted
					return true;
				}
			}).build();

			b.setSslcontext(sslContext);
			// don't check Hostnames, either.
			//      -- use SSLConnectionSocketFactory.getDefaultHostnameVerifier(), if you don't want to weaken
			X509HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

			// here's the special part:
			//      -- need to create an SSL Socket Factory, to use our weakened "trust strategy";
			//      -- and create a Registry, to register it.
			//
			SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
			// Both schemes are registered, so the same client serves either value of
			// isRhelSslBased.
			Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", sslSocketFactory)
					.build();

			// now, we create connection-manager using our Registry.
			//      -- allows multi-threaded use
			PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager( socketFactoryRegistry);
			b.setConnectionManager( connMgr);


			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

			// userWithDmn is null when the constructor rejected the user or domain; the request is
			// still sent.
			UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(userWithDmn, password);

			credentialsProvider.setCredentials(AuthScope.ANY, usernamePasswordCredentials);


			b.setDefaultCredentialsProvider(credentialsProvider);

			HttpClient httpclient = b.build();

			// A relative path; the host, port and scheme are supplied separately by the HttpHost
			// passed to execute.
			HttpGet http_get = new HttpGet(cmd);
			HttpResponse response = httpclient.execute(target, http_get);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();

				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(instream));
					String currentLine = "";

					// Each line is trimmed before joining, which removes indentation and line
					// breaks from the XML reply.
					while ((currentLine = br.readLine()) != null) {
						currentLine = currentLine.trim();
						outputStr = outputStr + "" + currentLine;
					}
				} catch (IOException ex) {
					// In case of an IOException the connection will be released back to the connection manager automatically
					throw ex;
				} catch (RuntimeException ex) {
					// In case of an unexpected exception you may want to abort the HTTP request in order to shut down the underlying connection immediately.
					http_get.abort();
					// Rethrown exceptions reach the outer catch, so the caller still gets the text
					// read so far or "".
					throw ex;
				} finally {
					// Closing the input stream will trigger connection release
					br.close();
					instream.close();
				}

				// When HttpClient instance is no longer needed, shut down the connections manager to ensure immediate deallocation of all system resources
				httpclient.getConnectionManager().shutdown();
			}
		} 
		catch (Exception ex) {
			// Failures are only printed here, not sent to the error log; callers detect them only
			// by an empty result.
			ex.printStackTrace();
		}

		if(isDebugOn){
			System.err.println("["+RHEVTestBase.class.getSimpleName()+"] [executeCommands] ["+reportingName+"] end time -> "+new Date()+" for command -> "+cmd);
		}

		return outputStr;

	}

	



	public void connectHttpClientAndExecuteHighVersionCmd() {


		String datacenterCmd = isRhelSslBased+"://"+targetHost+":"+rhelPortNo+"/ovirt-engine/api/datacenters";
		String clusterCmd = isRhelSslBased+"://"+targetHost+":"+rhelPortNo+"/ovirt-engine/api/clusters";
		String hostsCmd = isRhelSslBased+"://"+targetHost+":"+rhelPortNo+"/ovirt-engine/api/hosts";
		String vmsCmd = isRhelSslBased+"://"+targetHost+":"+rhelPortNo+"/ovirt-engine/api/vms";
		String networkCmd = isRhelSslBased+"://"+targetHost+":"+rhelPortNo+"/ovirt-engine/api/networks";


		try{
			// Calls run one after another, so a token renewed after a 401 on an earlier call is
			// already cached for the later ones.
			String datacenterOutput = executeHighVersionCommands(datacenterCmd);
			String clusterOutput = executeHighVersionCommands(clusterCmd);
			String hostsOutput = executeHighVersionCommands(hostsCmd);
			String vmsOutput = executeHighVersionCommands(vmsCmd);
			String netOutput = executeHighVersionCommands(networkCmd);
			if(isDebugOn) {
				System.out.println("[RHEVTestBase] ["+reportingName+"]  datacenterOutput ===>" + datacenterOutput);
				System.out.println("[RHEVTestBase] ["+reportingName+"]  clusterOutput ===>" + clusterOutput);
				System.out.println("[RHEVTestBase] ["+reportingName+"]  hostsOutput ===>" + hostsOutput);
				System.out.println("[RHEVTestBase] ["+reportingName+"]  vmsOutput ===>" + vmsOutput);
				System.out.println("[RHEVTestBase] ["+reportingName+"]  networkOutput ===>" + netOutput);
			}

			// A whitespace-only reply counts as empty and removes the stored entry.
			if(datacenterOutput !=null && datacenterOutput.trim().length()>0) {
				String datcenterValues = datacenterOutput.trim();
				measureHashTable.put("DataCenterOutput:" + reportingName, datcenterValues);
			} else {
				if (measureHashTable.containsKey("DataCenterOutput:" + reportingName)) {
					measureHashTable.remove("DataCenterOutput:" + reportingName);
				}
			}

			if(clusterOutput !=null && clusterOutput.trim().length()>0) {
				String clusterValues = clusterOutput.trim();
				measureHashTable.put("ClusterOutput:" + reportingName, clusterValues);
			} else {
				if (measureHashTable.containsKey("ClusterOutput:" + reportingName)) {
					measureHashTable.remove("ClusterOutput:" + reportingName);
				}
			}

			if(hostsOutput !=null && hostsOutput.trim().length()>0) {
				String hostsValues = hostsOutput.trim();
				measureHashTable.put("HostOutput:" + reportingName, hostsValues);
			} else {
				if (measureHashTable.containsKey("HostOutput:" + reportingName)) {
					measureHashTable.remove("HostOutput:" + reportingName);
				}
			}

			if(vmsOutput !=null && vmsOutput.trim().length()>0) {
				String vmsValues = vmsOutput.trim();
				measureHashTable.put("VmsOutput:" + reportingName, vmsValues);
			} else {
				if (measureHashTable.containsKey("VmsOutput:" + reportingName)) {
					measureHashTable.remove("VmsOutput:" + reportingName);
				}
			}

			if(netOutput !=null && netOutput.trim().length()>0) {
				String netValues = netOutput.trim();
				measureHashTable.put("NetworkOutput:" + reportingName, netValues);
			} else {
				if (measureHashTable.containsKey("NetworkOutput:" + reportingName)) {
					measureHashTable.remove("NetworkOutput:" + reportingName);
				}
			}
			// Prints the whole shared table on every successful run, including entries for other
			// reporting names.
			System.out.println("[RHEVTestBase] ["+reportingName+"]  measureHashTable ==>" + measureHashTable);
		}catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity , "Error" ,err);
		}
	}

	

	/**
	 * Sends a GET with "Accept: application/json" and the cached bearer token for this name. On a
	 * 401 it renews the token once through getAuthendication and repeats the request; the second
	 * response is used whatever its status. The body of the final response, whatever its status
	 * code, is returned as trimmed lines joined together, or "" on failure.
	 */
	public String executeHighVersionCommands(String cmd) {
		String outputStr = "";
		CloseableHttpClient httpClient = null;
		HttpResponse httpResponse = null;
		try {

			if(isDebugOn){

				System.err.println("["+RHEVTestBase.class.getSimpleName()+"][executeHighVersionCommands] ["+reportingName+"] start time -> "+new Date()+" for command -> "+cmd);
			}

			String accessToken ="";
			HttpGet httpGet = new HttpGet(cmd);
			httpGet.setHeader("Accept", "application/json");
			if(RHEVAccessTokenHash!=null && RHEVAccessTokenHash.containsKey(reportingName)){
				accessToken = (String) RHEVAccessTokenHash.get(reportingName);
			}
			// With no cached token the header is just "Bearer " followed by nothing.
			httpGet.setHeader("Authorization", "Bearer "+accessToken);

			SSLContext sslcontext = SSLContext.getInstance("TLS");

			sslcontext.init(new KeyManager[0], new TrustManager[] { new DefaultTrustManager() }, new SecureRandom());
			SSLContext.setDefault(sslcontext);

			HostnameVerifier hostnameVerifier = new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			};

			HttpEntity entity =null;

			httpResponse = HttpClientBuilder.create().setSSLContext(sslcontext).setSSLHostnameVerifier(hostnameVerifier).build().execute(httpGet);
			// Only 401 triggers a retry; other error codes fall through and their bodies are
			// returned as if they were data.
			int postResponseCode = httpResponse.getStatusLine().getStatusCode();
			if(isDebugOn){
				System.out.println("["+RHEVTestBase.class.getSimpleName()+"] [executeHighVersionCommands] ["+reportingName+"] response code for GET request ==> "+postResponseCode);
			}

			if(postResponseCode== 401) {
				System.err.println("["+RHEVTestBase.class.getSimpleName()+"] the token was expired");
				System.err.println("["+RHEVTestBase.class.getSimpleName()+"] [executeHighVersionCommands] ["+reportingName+"] Token expired time -> "+new Date()+" for command -> "+cmd);
				// getAuthendication removes the cached token if renewal fails, so the retried
				// request then goes out with an empty bearer value.
				getAuthendication();

				if(RHEVAccessTokenHash!=null && RHEVAccessTokenHash.containsKey(reportingName)){
					accessToken = (String) RHEVAccessTokenHash.get(reportingName);
				}
				httpGet.setHeader("Authorization", "Bearer "+accessToken);

				sslcontext = SSLContext.getInstance("TLS");
				sslcontext.init(new KeyManager[0], new TrustManager[] { new DefaultTrustManager() }, new SecureRandom());
				SSLContext.setDefault(sslcontext);

				hostnameVerifier = new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						return true;
					}
				};
				httpResponse = HttpClientBuilder.create().setSSLContext(sslcontext).setSSLHostnameVerifier(hostnameVerifier).build().execute(httpGet);

			}

			// The entity comes from the retried response when a retry happened, otherwise from the
			// first response.
			entity = httpResponse.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(instream));
					String currentLine = "";
					while ((currentLine = br.readLine()) != null) {
						currentLine = currentLine.trim();
						outputStr = outputStr + "" + currentLine;
					}
				} catch (Exception ex) {

					ex.printStackTrace();
				} finally {

					br.close();
					instream.close();
				}

				if (isDebugOn) {
					System.out.println("[RHEVTestBase] [executeHighVersionCommands] ["+reportingName+"] command =>" + cmd);
					System.out.println("[RHEVTestBase] [executeHighVersionCommands] ["+reportingName+"] outputStr for Get request =>" + outputStr);
				}

			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(isDebugOn){
			System.err.println("["+RHEVTestBase.class.getSimpleName()+"] [executeHighVersionCommands] ["+reportingName+"] end time -> "+new Date()+" for command -> "+cmd);
		}

		return outputStr;
	}

	private class DefaultTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}

		@Override
		public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}

	/**
	 * Posts a password grant form (grant_type, scope, username, password) to the SSO token
	 * endpoint and returns the "access_token" value from the JSON reply. A non-200 status throws
	 * inside the try, so it returns null just like any other failure; it also returns null when
	 * the reply has no access_token field.
	 */
	public String getAccessTokenFromRhev() {

		String grant_type = "password";
		String scope = "ovirt-app-api";
		String  authentication_server_url = isRhelSslBased+"://"+targetHost+":"+rhelPortNo+"/ovirt-engine/sso/oauth/token";
		//curl -i -s -k --user "username@domainname:password" "https://RHEVmanager/ovirt-engine/sso/oauth/token" -X POST -d "grant_type=password&scope=ovirt-app-api" -H "Accept: application/json"
		String accessToken;
		HttpResponse response =null;
		CloseableHttpClient httpclient = null;

		try {
			if (isDebugOn) {
				System.out.println("[RHEVTestBase] [getAccessTokenFromRhev] ["+reportingName+"] authentication_server_url ==>" +  authentication_server_url);
			}
			HttpPost post = new HttpPost(authentication_server_url);

			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

			// The password must stay the fourth entry: the debug print below logs subList(0, 3),
			// so adding a field before it would put the password in the log.
			List<org.apache.http.NameValuePair> parametersBody = new ArrayList<org.apache.http.NameValuePair>();
			parametersBody.add(new BasicNameValuePair("grant_type", grant_type));
			parametersBody.add(new BasicNameValuePair("scope", scope));
			parametersBody.add(new BasicNameValuePair("username", userWithDmn));
			parametersBody.add(new BasicNameValuePair("password", password));

			// the password entry is left out of the log
			if (isDebugOn)
				System.out.println("[RHEVTestBase] [getAccessTokenFromRhev] ["+reportingName+"] parametersBody for POST request ==>" + parametersBody.subList(0, 3));


			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(new KeyManager[0], new TrustManager[] { new DefaultTrustManager() }, new SecureRandom());

			SSLContext.setDefault(sslcontext);
			HostnameVerifier hostnameVerifier = new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			};
			httpclient = HttpClientBuilder.create().setSSLContext(sslcontext).setSSLHostnameVerifier(hostnameVerifier).build();

			// The fields are sent URL-encoded in UTF-8, matching the Content-Type header set
			// above.
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(parametersBody,"UTF-8");
			post.setEntity(urlEncodedFormEntity);
			response = httpclient.execute(post);

			int postResponseCode = response.getStatusLine().getStatusCode();
			if (isDebugOn)
				System.out.println("["+RHEVTestBase.class.getSimpleName()+"] [getAccessTokenFromRhev] ["+reportingName+"] response code for POST request ==> " + postResponseCode);

			if (postResponseCode  == HttpStatus.SC_OK) {
				// handleResponse throws for a non-JSON reply, and that exception is caught below,
				// so the method returns null.
				accessToken = (String) handleResponse(response).get("access_token");
			} else {
				System.out.println("Could not authenticate using client credentials.");
				throw new RuntimeException("Could not retrieve access token for client: " + userWithDmn);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (isDebugOn)
			System.out.println("["+RHEVTestBase.class.getSimpleName()+"] [getAccessTokenFromRhev] ["+reportingName+"] accessToken received --->" + (accessToken != null));
		return accessToken;
	}

	/**
	 * When the entity has no Content-Type header, JSON is assumed; contains() also accepts values
	 * like "application/json;charset=UTF-8", and any other type throws a RuntimeException.
	 */
	public Map handleResponse(HttpResponse response) {
		String contentType = "application/json";
		Map map = null;
		if (response.getEntity().getContentType() != null) {
			contentType = response.getEntity().getContentType().getValue();
		}
		if (contentType.contains("application/json")) {
			map = handleJsonResponse(response);
		} else {
			throw new RuntimeException("Cannot handle "+contentType+" content type." +" Supported content types include JSON, XML and URLEncoded");
		}
		return map;
	}

	/**
	 * Parses the entity body with json-simple into a Map and prints each entry with the
	 * access_token value masked. A parse failure, or a top-level array that cannot be cast to Map,
	 * is rethrown as a RuntimeException with no message.
	 */
	public Map handleJsonResponse(HttpResponse response) {

		Map map = null;
		String contentType = response.getEntity().getContentType().getValue();
		JSONParser parser = new JSONParser();
		try {
			// EntityUtils.toString consumes the entity, so the body cannot be read again after
			// this call.
			map = (Map) parser.parse(EntityUtils.toString((HttpEntity) response.getEntity()));
		} catch (Exception rpe) {
			rpe.printStackTrace();
			throw new RuntimeException();
		}
		System.out.println();
		System.out.println("********** Response Received **********");

		Iterator itr = map.entrySet().iterator();
		while(itr.hasNext()){
			// The generic cast is unchecked; values such as numbers still print, because
			// getValue() is only assigned to Object.
			Map.Entry<String, String> pair = (Map.Entry<String, String>)itr.next();
			// the token itself is not written to the log
			Object value = "access_token".equals(pair.getKey()) ? "****" : pair.getValue();
			System.out.println(String.format("  %s = %s", pair.getKey(), value));        
		}		
		return map;
	}

	/**
	 * Fetches a fresh token and stores it under this reporting name, or removes any cached one
	 * when none was obtained, then logs an error if no token is left. Exceptions are logged rather
	 * than thrown, so callers must check RHEVAccessTokenHash afterwards.
	 */
	public void getAuthendication(){
		
		try{
			if(isDebugOn)
				System.err.println("["+RHEVTestBase.class.getSimpleName()+"] [getAuthendication] ["+reportingName+"] start time -> "+new Date());

			String accessToken = getAccessTokenFromRhev();
			// A null, empty or whitespace-only token is treated as a failure.
			if(accessToken!=null && accessToken.trim().length()!=0) {
				if(RHEVAccessTokenHash==null){
					RHEVAccessTokenHash = new Hashtable();
				}
				RHEVAccessTokenHash.put(reportingName, accessToken);
			}else {

				if(RHEVAccessTokenHash!=null && RHEVAccessTokenHash.containsKey(reportingName)){
					RHEVAccessTokenHash.remove(reportingName);
				}
			}

			// only the reporting names are logged, not the tokens
			if(isDebugOn)
				System.err.println("["+RHEVTestBase.class.getSimpleName()+"] [getAuthendication] ["+reportingName+"] RHEVAccessTokenHash ==>"+(RHEVAccessTokenHash == null ? null : RHEVAccessTokenHash.keySet()));

			if(RHEVAccessTokenHash==null || !RHEVAccessTokenHash.containsKey(reportingName)){
				logToErrorFile("Error", reportingName+" ["+entity+"] ", " Access token not available in hash");
				return;
			}
		}catch(Exception e){
			String err = "ERROR";
			logToErrorFile(err, RHEVTestBase.class.getSimpleName(), EgInstallInfo.getStackTraceAsString(e));
		}
	
	}
	
	/**
	 * Sends a GET for the API root through executeCommands, parses its version elements, and
	 * stores true for this name when any of them has a major value of 4 or more. For example,
	 * <version major="4" minor="3"/> yields "version:major" = "4", so the flag is true. A failed
	 * request gives "", an unparsed list, and false, which selects the lower-version path.
	 */
	private void getRHEVManagerVersionCmd() {
		boolean isMgrVersionHigh = false;
		try{ 
			String str = "";
			ArrayList versionList = null;
			String command = "/ovirt-engine/api";

			str = executeCommands(command);
			if(str!=null && str.trim().length()>0) {
				versionList = this.parsingValues(str, "version");
			}
			if(isDebugOn){
				System.out.println("[REHVTestBase] [getRHEVManagerVersionCmd] ["+reportingName+"] versionList is : "+versionList);
			}
			if(versionList !=null && versionList.size()>0) {
				int listSize = versionList.size();
				Hashtable versionHash = null;
				for(int i=0; i<listSize; i++){

					versionHash = (Hashtable) versionList.get(i);	
					if(versionHash!=null && versionHash.containsKey("version:major")) {
						try{
							// A major value that is not an integer is printed and skipped, leaving
							// the flag as set by the other version entries.
							int mgrVersion = Integer.parseInt((String)versionHash.get("version:major"));
							if(isDebugOn){
								System.out.println("[REHVTestBase] [getRHEVManagerVersionCmd] ["+reportingName+"] mgrVersion : "+mgrVersion);
							}
							if(mgrVersion>=4) {		
								isMgrVersionHigh = true;						
							}	
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			// Stored even when no version was found, so collectMeasures has an entry for this name
			// and uses the lower-version path.
			rhevMgrVersionHash.put(reportingName,isMgrVersionHigh);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for null or blank input, for text whose top level is not a JSON object, and for
	 * parse failures, which are logged. Text starting with "Error" is logged but still parsed.
	 * Lenient mode lets Gson accept loosely formed JSON.
	 */
	public JsonObject getParsedJsonObject(String jsonStr){
		JsonObject jsonObject = null;
		if(jsonStr==null || jsonStr.trim().equals(""))
			return jsonObject;
		if(jsonStr.startsWith("Error")){
			logToErrorFile("ERROR", entity, jsonStr);
		}
		try{
			JsonReader jsonReader = new JsonReader(new StringReader(jsonStr));
			jsonReader.setLenient(true);
			JsonParser parser = new JsonParser();
			JsonElement jsonElement  = parser.parse(jsonReader);
			if(jsonElement != null && jsonElement.isJsonObject()){
				jsonObject = jsonElement.getAsJsonObject();
			}			
		}catch(Exception e){
			 String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}
		return jsonObject;
	}


	/**
	 * Same rules as getParsedJsonObject, except it returns the top-level element only when it is a
	 * JSON array.
	 */
	public JsonArray getParsedJsonArray(String jsonStr){
		JsonArray jsonArray = null;
		if(jsonStr==null || jsonStr.trim().equals(""))
			return jsonArray;
		if(jsonStr.startsWith("Error")){
			logToErrorFile("ERROR", entity, jsonStr);
		}
		try{		
			JsonReader jsonReader = new JsonReader(new StringReader(jsonStr));
			jsonReader.setLenient(true);
			JsonParser parser = new JsonParser();
			JsonElement jsonElement  = parser.parse(jsonReader);
			if(jsonElement != null && jsonElement.isJsonArray()){
				jsonArray = jsonElement.getAsJsonArray();		
			}
		}catch(Exception e){
			String err = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, err);
		}
		return jsonArray;
	}

	/**
	 * Replaces every literal, non-overlapping occurrence from left to right, with no regular
	 * expressions. For example, replace("a.b.c", ".", "-") appends "a-", then "b-", then the
	 * remaining "c", giving "a-b-c". replaceFromString must be non-empty, since an empty match is
	 * found at index 0 without consuming any text.
	 */
	public static String replace(String originalString, String replaceFromString, String replaceToString) {
		StringBuffer sb = new StringBuffer();
		String remainingString = originalString;
		int index = -1;
		while ((index = remainingString.indexOf(replaceFromString)) > -1) {
			String temp = remainingString.substring(0, index);
			temp = temp + replaceToString;
			sb.append(temp);
			int lastIndex = index + replaceFromString.length();
			remainingString = remainingString.substring(lastIndex,remainingString.length());
		}
		// Appends the text after the last match, or the whole input when nothing matched.
		if (remainingString.length() > 0){
			sb.append(remainingString);
		}
		return sb.toString();
	}


	public static void main(String[] args) {
	}


 
}
