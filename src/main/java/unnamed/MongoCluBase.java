package unnamed;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.bson.Document;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Base of the MongoDB cluster tests. collectMetrics reads, through the target (a mongos, a
 * replica set member or a single server), the cluster's replica sets and their members, then the
 * serverStatus of every member as MongoDbBaseTest reads a single server. getData then gives:
 * "serverStatus" set name -> "host:port" -> the member's values; "clusterStatus" and
 * "clusterNodeStatus" (JSON objects of numbers); "rsSetNodesHash" set name -> member -> "host:port";
 * "MongoCluAvaTest_DD" with the shards. Parameters as MongoDbBaseTest, plus -external_ip,
 * -external_port, -external_username, -external_password (a seed address to use instead of the
 * target), -collection_size (GB, the large collection limit) and -reportmanagertime.
 */
public class MongoCluBase extends GenericTest {

	protected String dbName = "admin";
	protected String userName = "";
	protected String passWord = "";
	protected String authMechanism = "NONE";
	protected boolean isSSL = false;
	protected String externalIP = "";
	protected String externalPort = "";
	protected String externalUser = "";
	protected String externalPWD = "";
	protected double d_collSize = 0;
	public boolean isReportMgrTime = true;

	private String[] testArgs;
	private static Hashtable dataHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();

	public MongoCluBase(String args[]) {
		super(args);
		testArgs = args;
		dbName = value("Database_name", "admin");
		userName = value("username", "");
		passWord = value("password", "");
		authMechanism = value("Authentication_mechanism", "NONE");
		String ssl = getValueForParam("ssl");
		isSSL = ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"));
		externalIP = value("external_ip", "");
		externalPort = value("external_port", "");
		externalUser = value("external_username", "");
		externalPWD = value("external_password", "");
		try {
			d_collSize = Double.parseDouble(value("collection_size", "0"));
		} catch (NumberFormatException e) {
			d_collSize = 0;
		}
		String mgrTime = getValueForParam("reportmanagertime");
		isReportMgrTime = !(mgrTime != null && (mgrTime.equalsIgnoreCase("no") || mgrTime.equalsIgnoreCase("false")));
	}

	/**
	 * The parameter, or the default when it is absent, blank, "NULL" or "none".
	 */
	private String value(String name, String dflt) {
		String v = getValueForParam(name);
		if (v == null || v.trim().length() == 0 || v.equalsIgnoreCase("NULL") || v.equalsIgnoreCase("none"))
			return dflt;
		return v.trim();
	}

	/**
	 * Collects once per 90% of the measure period for this report name, host and port, so the
	 * tests of one cycle share a collection. When the cluster cannot be reached the data is
	 * emptied, so nothing of an earlier run is reported.
	 */
	public void collectMetrics() {
		String key = reportingName + ":" + targetHost + ":" + portNo;
		synchronized (lastTimeHash) {
			Long last = (Long) lastTimeHash.get(key);
			long now = System.currentTimeMillis();
			if (last != null && now - last.longValue() < 0.9 * measurePeriod)
				return;
			lastTimeHash.put(key, new Long(now));
		}
		Hashtable data = new Hashtable();
		try {
			data = getClusterStatus(dbName, targetHost, portNo, externalIP, externalPort, externalUser, externalPWD);
			Hashtable sets = (Hashtable) data.get("rsSetNodesHash");
			Hashtable serverStatus = new Hashtable();
			for (java.util.Enumeration e = sets.keys(); e.hasMoreElements();) {
				String setName = (String) e.nextElement();
				Hashtable members = (Hashtable) sets.get(setName);
				Hashtable setStatus = new Hashtable();
				for (java.util.Enumeration m = members.elements(); m.hasMoreElements();) {
					String hostPort = (String) m.nextElement();
					Hashtable nodeStatus = getNodeStatus(hostPort);
					if (nodeStatus != null && nodeStatus.size() > 0)
						setStatus.put(hostPort, nodeStatus);
				}
				if (setStatus.size() > 0)
					serverStatus.put(setName, setStatus);
			}
			data.put("serverStatus", serverStatus);
		} catch (Exception e) {
			printOutStackTrace(methodNameTemplate("collectMetrics") + " cannot read the cluster through " + targetHost + ":" + portNo, e);
			data = new Hashtable();
		}
		dataHash.put(key, data);
	}

	/**
	 * One member's values, read by MongoDbBaseTest with this test's parameters on the member's
	 * address.
	 */
	private Hashtable getNodeStatus(String hostPort) {
		String host = hostPort.substring(0, hostPort.lastIndexOf(':'));
		String port = hostPort.substring(hostPort.lastIndexOf(':') + 1);
		String[] nodeArgs = (String[]) testArgs.clone();
		for (int i = 0; i < nodeArgs.length - 1; i++) {
			if (nodeArgs[i].equalsIgnoreCase("-host"))
				nodeArgs[i + 1] = host;
			else if (nodeArgs[i].equalsIgnoreCase("-port"))
				nodeArgs[i + 1] = port;
		}
		MongoDbBaseTest node = new MongoDbBaseTest(nodeArgs);
		node.entity = entity;
		node.execute();
		Hashtable status = (Hashtable) MongoDbBaseTest.metricHash.get(reportingName + ":" + host + ":" + port);
		ArrayList tickets = status == null ? null : (ArrayList) status.get("concurrentTransactions");
		if (tickets != null && tickets.size() == 6) {
			// MongoDbBaseTest lists the write tickets (out, available, total) before the read
			// tickets; the cluster tests read the read tickets first
			status = (Hashtable) status.clone();
			ArrayList readFirst = new ArrayList(tickets.subList(3, 6));
			readFirst.addAll(tickets.subList(0, 3));
			status.put("concurrentTransactions", readFirst);
		}
		return status;
	}

	protected Hashtable getData() {
		Hashtable data = (Hashtable) dataHash.get(reportingName + ":" + targetHost + ":" + portNo);
		return data == null ? new Hashtable() : data;
	}

	/**
	 * Reads the cluster through the target, or through the external address when one is given.
	 * A mongos gives its shards (each a replica set, or a single server named by the shard), a
	 * replica set member its set, a single server itself.
	 */
	public Hashtable getClusterStatus(String db, String host, String port, String extIP, String extPort, String extUser, String extPWD) throws Exception {
		String seedHost = host, seedPort = port;
		String user = userName, pwd = passWord;
		if (extIP != null && extIP.length() > 0) {
			seedHost = extIP;
			seedPort = extPort != null && extPort.length() > 0 ? extPort : port;
			user = extUser;
			pwd = extPWD;
		}
		Hashtable result = new Hashtable();
		Hashtable sets = new Hashtable();
		Hashtable nodeStatus = new Hashtable();
		JSONObject cluster = new JSONObject();
		JSONArray shards = new JSONArray();
		MongoClient client = getDBClient(seedHost + ":" + seedPort, genURIString(db, seedHost, seedPort, user, pwd));
		try {
			MongoDatabase admin = client.getDatabase("admin");
			Document isMaster = admin.runCommand(new Document("isMaster", 1));
			double isCluster = 0, clusterType = 0, balancerEnabled = 0, balancerRunning = 0;
			double failBalancer = 0, succMigration = 0, failedMigration = 0;
			if ("isdbgrid".equals(isMaster.getString("msg"))) {
				isCluster = 1;
				clusterType = 2;
				List list = (List) admin.runCommand(new Document("listShards", 1)).get("shards");
				for (int i = 0; i < list.size(); i++) {
					Document shard = (Document) list.get(i);
					String id = shard.getString("_id");
					String hosts = shard.getString("host");
					// "set/h1:p1,h2:p2", or "h1:p1" for a shard that is a single server
					Hashtable members = new Hashtable();
					String[] addrs = hosts.substring(hosts.indexOf('/') + 1).split(",");
					for (int j = 0; j < addrs.length; j++) {
						members.put(addrs[j], addrs[j]);
						JSONObject row = new JSONObject();
						row.put("ShardID", id);
						row.put("IP", addrs[j].substring(0, addrs[j].lastIndexOf(':')));
						row.put("Port", addrs[j].substring(addrs[j].lastIndexOf(':') + 1));
						row.put("State", String.valueOf(shard.get("state")));
						shards.add(row);
					}
					sets.put(id, members);
					if (hosts.indexOf('/') > 0)
						nodeStatus.put(id, getMemberStatus(addrs[0], user, pwd));
				}
				Document balancer = admin.runCommand(new Document("balancerStatus", 1));
				balancerEnabled = "off".equals(balancer.getString("mode")) ? 0 : 1;
				balancerRunning = Boolean.TRUE.equals(balancer.getBoolean("inBalancerRound")) ? 1 : 0;
				MongoDatabase config = client.getDatabase("config");
				failBalancer = config.getCollection("actionlog").countDocuments(new Document("what", "balancer.round").append("details.errorOccured", true));
				succMigration = config.getCollection("changelog").countDocuments(new Document("what", "moveChunk.commit"));
				failedMigration = config.getCollection("changelog").countDocuments(new Document("what", "moveChunk.from").append("details.note", "aborted"));
			} else if (isMaster.getString("setName") != null) {
				isCluster = 1;
				clusterType = 1;
				String setName = isMaster.getString("setName");
				Hashtable members = new Hashtable();
				addMembers(members, (List) isMaster.get("hosts"));
				addMembers(members, (List) isMaster.get("passives"));
				sets.put(setName, members);
				nodeStatus.put(setName, getMemberStatus(seedHost + ":" + seedPort, user, pwd));
			} else {
				Hashtable members = new Hashtable();
				members.put(host + ":" + port, host + ":" + port);
				sets.put(host, members);
			}
			cluster.put("isCluster", new Double(isCluster));
			cluster.put("clusterType", new Double(clusterType));
			cluster.put("isBalancerEnabled", new Double(balancerEnabled));
			cluster.put("isBalancerRunning", new Double(balancerRunning));
			cluster.put("failBalancerCount", new Double(failBalancer));
			cluster.put("succMigrationCount", new Double(succMigration));
			cluster.put("failedMigrationCount", new Double(failedMigration));
			cluster.put("shardsCount", new Double(clusterType == 2 ? sets.size() : 0));
		} finally {
			client.close();
		}
		Hashtable dd = new Hashtable();
		dd.put("shardsCount", shards);
		result.put("rsSetNodesHash", sets);
		result.put("clusterStatus", cluster);
		result.put("clusterNodeStatus", nodeStatus);
		result.put("MongoCluAvaTest_DD", dd);
		return result;
	}

	private void addMembers(Hashtable members, List hosts) {
		for (int i = 0; hosts != null && i < hosts.size(); i++)
			members.put(hosts.get(i), hosts.get(i));
	}

	/**
	 * Each member of the replica set that hostPort belongs to: 1 when primary, its health and
	 * its state number, as replSetGetStatus gives them.
	 */
	private Hashtable getMemberStatus(String hostPort, String user, String pwd) {
		Hashtable status = new Hashtable();
		String host = hostPort.substring(0, hostPort.lastIndexOf(':'));
		String port = hostPort.substring(hostPort.lastIndexOf(':') + 1);
		MongoClient client = null;
		try {
			client = getDBClient(hostPort, genURIString(dbName, host, port, user, pwd));
			List members = (List) client.getDatabase("admin").runCommand(new Document("replSetGetStatus", 1)).get("members");
			for (int i = 0; i < members.size(); i++) {
				Document m = (Document) members.get(i);
				JSONObject node = new JSONObject();
				node.put("isPrimary", new Double("PRIMARY".equals(m.getString("stateStr")) ? 1 : 0));
				node.put("nodeHealth", new Double(((Number) m.get("health")).doubleValue()));
				node.put("nodeState", new Double(((Number) m.get("state")).doubleValue()));
				status.put(m.getString("name"), node);
			}
		} catch (Exception e) {
			printOutStackTrace(methodNameTemplate("getMemberStatus") + " " + hostPort, e);
		} finally {
			if (client != null)
				client.close();
		}
		return status;
	}

	/**
	 * The connection string of one server, with this test's credentials and mechanism.
	 */
	public String genURIString(String db, String host, String port) throws Exception {
		return genURIString(db, host, port, userName, passWord);
	}

	private String genURIString(String db, String host, String port, String user, String pwd) throws Exception {
		StringBuffer uri = new StringBuffer("mongodb://");
		if (user != null && user.length() > 0)
			uri.append(URLEncoder.encode(user, "UTF-8")).append(':').append(URLEncoder.encode(pwd == null ? "" : pwd, "UTF-8")).append('@');
		uri.append(host).append(':').append(port).append('/').append(db).append("?serverSelectionTimeoutMS=10000");
		if (!authMechanism.equalsIgnoreCase("NONE"))
			uri.append("&authMechanism=").append(authMechanism);
		if (isSSL)
			uri.append("&ssl=true");
		return uri.toString();
	}

	public MongoClient getDBClient(String hostPort, String uri) {
		printOut(methodNameTemplate("getDBClient") + " connecting to " + hostPort);
		return MongoClients.create(uri);
	}

	/**
	 * The named numbers of the object in the order of the names; -5 for one that is missing.
	 */
	protected ArrayList convertJSONObjectToArray(JSONObject obj, String[] names) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			Object v = obj == null ? null : obj.get(names[i]);
			list.add(new Double(v instanceof Number ? ((Number) v).doubleValue() : -5));
		}
		return list;
	}

	protected String methodNameTemplate(String methodName) {
		return "[" + methodName + "] :";
	}

	public void printOut(String msg) {
		System.out.println("[" + entity + "] [" + reportingName + "] " + msg);
	}

	public void printOutStackTrace(String msg, Exception ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		System.out.println("[" + entity + "] [" + reportingName + "] ERROR " + msg + " : " + sw);
		logToErrorFile("ERROR", reportingName + " : " + entity, msg + " : " + ex);
	}
}
