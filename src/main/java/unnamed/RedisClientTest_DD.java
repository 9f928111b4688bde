/*
 * Builds detailed-diagnosis rows describing individual Redis clients from the client list text of
 * a RedisClientTest. getClientDetails splits the text into one record per client and returns two
 * maps keyed by client id: one to age, one to all key=value fields. generalClientList orders the
 * clients by age, oldest first, keeps at most the test's getMaxClient count, formats each into a
 * separator-delimited line and adds it. Connected_clients_dd uses every client and
 * Blocked_clients_dd only blocked ones. Each uploads the collected lines only when
 * generalClientList reports success.
 */
package unnamed;

import com.eg.EgUtils;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class RedisClientTest_DD extends EgTest_DD
{

	/**
	 * Result of the most recent uploadResults call from either entry method.
	 */
	boolean uploadStatus = false;

	/**
	 * logger
	 */
	protected static final Logger logger = RedisBase.logger;

	/**
	 * Hashtable for storing flag and its corresponding descriptions.
	 */

	// @formatter:off
	public final static Hashtable flagDiscriptionTable = new Hashtable();
	/**
	 * Lookup is by the whole flags value, so a single letter such as "M" gives "Master", while a
	 * combined value such as "Sx" finds nothing and is shown as "-".
	 */
	static
	{
		flagDiscriptionTable.put("O", "Slave in monitor mode");
		flagDiscriptionTable.put("S", "Normal slave server");
		flagDiscriptionTable.put("M", "Master");
		flagDiscriptionTable.put("x", "MULTI/EXEC context");
		flagDiscriptionTable.put("b", "Waiting in a blocking operation");
		flagDiscriptionTable.put("i", "Waiting for a VM I/O");
		flagDiscriptionTable.put("d", "A watched keys has been modified - EXEC will fail");
		flagDiscriptionTable.put("c", "Connection to be closed after writing entire reply");
		flagDiscriptionTable.put("u", "Unblocked");
		flagDiscriptionTable.put("U", "Connected via a Unix domain socket");
		flagDiscriptionTable.put("r", "Readonly mode against a cluster node");
		flagDiscriptionTable.put("A", "Connection to be closed ASAP");
		flagDiscriptionTable.put("N", "No specific flag set");
	}
	// @formatter:on

	public RedisClientTest_DD(String args) 
	{
		super(args);
	}

	/**
	 * Returns an empty list when no line survives filtering; otherwise a TreeMap of id to age
	 * followed by a HashMap of id to that client's field map.
	 */
	private ArrayList getClientDetails(EgTest eg_test, boolean isBlockedClient)
	{
		ArrayList clientObj = new ArrayList();
		RedisClientTest rctObj = (RedisClientTest) eg_test;
		String allInfo = rctObj.getclientList();
		logger.debug("[RedisClientTest_DD] [getClientDetails] The Client List is :  \n {}", allInfo);
		StringTokenizer rowSt = new StringTokenizer(allInfo, "\n");
		TreeMap Obj = new TreeMap();
		HashMap Obj2 = new HashMap();

		while (rowSt.hasMoreTokens())
		{
			String clintDetails = rowSt.nextToken();
			clintDetails = clintDetails.trim();
			// Lines whose command is replconf are left out of both maps.
			if (clintDetails.contains("cmd=replconf"))
			{
				continue;
			}
			int age = 0;
			int id = 0;
			boolean isBlocked = false;
			// Each line is a run of space-separated key=value tokens; tokens without '=' or
			// starting with '=' are ignored.
			StringTokenizer allinfoSt = new StringTokenizer(clintDetails, " ");

			HashMap Obj1 = new HashMap();

			while (allinfoSt.hasMoreTokens())
			{
				String infoRow = allinfoSt.nextToken();
				int index = infoRow.indexOf("=");

				if (index > 0)
				{
					String index_X = infoRow.substring(0, index);
					// Only the first '=' splits, so a value may itself contain '='.
					String value = infoRow.substring(index + 1);

					// Counts as blocked only when the whole flags value is b, in either case; "bx"
					// does not.
					if (index_X.equals("flags") && value.equalsIgnoreCase("b"))
					{
						isBlocked = true;
					}
					if (index_X.equals("id"))
					{
						// A non-numeric id or age throws out of this method into the catch of
						// generalClientList.
						id = Integer.parseInt(value);
					}

					if (index_X.equals("age"))
					{
						age = Integer.parseInt(value);
					}
					Obj1.put(index_X, value);
				}
			}

			// A client with no id token uses id 0, and a repeated id replaces the earlier client
			// in both maps.
			if (isBlockedClient)
			{
				if (isBlocked)
				{
					Obj.put(id, age);
					Obj2.put(id, Obj1);
				}
			}
			else
			{
				Obj.put(id, age);
				Obj2.put(id, Obj1);
			}
		}

		if (Obj.size() > 0 && Obj2.size() > 0)
		{
			clientObj.add(Obj);
			clientObj.add(Obj2);
		}
		return clientObj;
	}

	public boolean generalClientList(EgTest eg_test, String host, String port, boolean isBlockedClient)
	{
		HashMap returnTable = null;
		boolean status = false;

		try
		{
			ArrayList clientDetails = getClientDetails(eg_test, isBlockedClient);

			if (clientDetails == null || clientDetails.size() == 0)
			{
				return status;
			}

			logger.debug("[{}:{}][RedisClientTest_DD] [generalClientList] The ClientDetails are {}", new Object[] { port, host, clientDetails });
			/*
			 * Received a sorted TREEMAP.
			 */
			TreeMap Obj = (TreeMap) valueSort((TreeMap) clientDetails.get(0));
			HashMap Obj2 = (HashMap) clientDetails.get(1);

			int max_client;

			RedisClientTest eg_testObj = (RedisClientTest) eg_test;
			max_client = eg_testObj.getMaxClient();

			int actual_client = Obj2.size();
			int max_client_size = 0;
			// Row count is the smaller of the client count and the cap; for example 35 clients
			// with a cap of 20 gives the 20 oldest.
			if (actual_client > max_client)
			{
				max_client_size = max_client;
			}
			else
			{
				max_client_size = actual_client;
			}

			int identifier = 0;
			logger.debug("[ {}: {}][RedisClientTest_DD] [generalClientList] max_client {}:", new Object[] { host, port, max_client_size });
			for (Iterator it = Obj.keySet().iterator(); it.hasNext();)
			{
				if (identifier >= max_client_size)
				{
					break;
				}
				identifier++;
				int node_id = (Integer) it.next();
				HashMap node = (HashMap) Obj2.get(node_id);

				String temp = "";
				String id = (String) node.get("id");
				if (id == null || id.length() == 0)
				{
					id = "-";
				}

				String addr = (String) node.get("addr");
				String ip;
				String port_X;

				if (addr == null || addr.length() == 0)
				{
					ip = "-";
					port_X = "-";
				}
				else
				{
					// Splits on the first ':'; an addr without one makes substring throw, which
					// the outer catch turns into a false result while rows already added remain.
					ip = addr.substring(0, addr.indexOf(':'));
					port_X = addr.substring(addr.indexOf(':') + 1);
				}
				String fd = (String) node.get("fd");
				if (fd == null || fd.length() == 0)
				{
					fd = "-";
				}
				String name = (String) node.get("name");
				if (name == null || name.length() == 0)
				{
					name = "-";
				}
				String age = (String) node.get("age");
				if (age == null || age.length() == 0)
				{
					age = "-";
				}
				String idle = (String) node.get("idle");
				if (idle == null || idle.length() == 0)
				{
					idle = "-";
				}
				String flags = (String) node.get("flags");
				String flag_description = "";

				flag_description = (String) flagDiscriptionTable.get(flags);

				if (flag_description == null || flag_description.length() == 0)
				{
					flag_description = "-";
				}
				String db = (String) node.get("db");
				if (db == null || db.length() == 0)
				{
					db = "-";
				}
				String sub = (String) node.get("sub");
				if (sub == null || sub.length() == 0)
				{
					sub = "-";
				}
				String psub = (String) node.get("psub");
				if (psub == null || psub.length() == 0)
				{
					psub = "-";
				}
				String multi = (String) node.get("multi");
				// A multi value of -1 is shown as 0.
				if ("-1".equals(multi))
				{
					multi = "0";
				}
				if (multi == null || multi.length() == 0)
				{
					multi = "-";
				}
				String qbuf = (String) node.get("qbuf");
				// Byte fields qbuf, qbuf-free, obl and omem are converted to MB before the empty
				// check.
				qbuf = EgUtils.convertMemoryValues(qbuf, "B", "MB");

				if (qbuf == null || qbuf.length() == 0)
				{
					qbuf = "-";
				}
				String qbuf_free = (String) node.get("qbuf-free");
				qbuf_free = EgUtils.convertMemoryValues(qbuf_free, "B", "MB");
				if (qbuf_free == null || qbuf_free.length() == 0)
				{
					qbuf_free = "-";
				}
				String obl = (String) node.get("obl");
				obl = EgUtils.convertMemoryValues(obl, "B", "MB");
				if (obl == null || obl.length() == 0)
				{
					obl = "-";
				}
				String oll = (String) node.get("oll");
				if (oll == null || oll.length() == 0)
				{
					oll = "-";
				}
				String omem = (String) node.get("omem");
				omem = EgUtils.convertMemoryValues(omem, "B", "MB");
				if (omem == null || omem.length() == 0)
				{
					omem = "-";
				}
				String events = (String) node.get("events");

				if (events == null || events.length() == 0)
				{
					events = "-";
				}
				else if (events.equals("r"))
				{
					events = "readable";
				}

				else if (events.equals("w"))
				{
					events = "writable";
				}

				String cmd = (String) node.get("cmd");
				if (cmd == null || cmd.length() == 0)
				{
					cmd = "-";
				}

				// Fields are written in a fixed order of 19 columns, each followed by fieldSep,
				// including the last.
				temp = id
						+ fieldSep
						+ name
						+ fieldSep
						+ ip
						+ fieldSep
						+ port_X
						+ fieldSep
						+ fd
						+ fieldSep
						+ db
						+ fieldSep
						+ age
						+ fieldSep
						+ idle
						+ fieldSep
						+ flag_description
						+ fieldSep
						+ sub
						+ fieldSep
						+ psub
						+ fieldSep
						+ multi
						+ fieldSep
						+ qbuf
						+ fieldSep
						+ qbuf_free
						+ fieldSep
						+ obl
						+ fieldSep
						+ oll
						+ fieldSep
						+ omem
						+ fieldSep
						+ events
						+ fieldSep
						+ cmd
						+ fieldSep;

				logger.info("[{}:{}][RedisClientTest_DD] [generalClientList] comp : ", new Object[] { port, host, temp });

				/**
				 * Add temp in DD
				 */
				addLine(temp);
			}
			// Also true when the cap is 0 and no row was added.
			status = true;
		}
		catch (Exception e2)
		{
			logger.warn("[{}:{}][RedisClientTest_DD] [generalClientList] Exception while fetching the values", new Object[] { host, port, e2 });
		}
		return status;
	}

	public void Connected_clients_dd(String jdbcId, String jdbcPort, String user, String host_name, String port_name, String alertData, String schema_name, String table_name, String poll_period,
			String correlation, EgTest eg_test)
	{
		logger.debug("[{}:{}]  RedisClientTest_DD - Test cycle START", host_name, port_name);
		// false includes every client the parser kept.
		boolean dstate = generalClientList(eg_test, host_name, port_name, false);
		logger.debug("[{}:{}]  RedisClientTest_DD - Test cycle END ", host_name, port_name);

		if (dstate == true)
		{
			try
			{
				// Uploads only after rows were built successfully; an exception here is logged and
				// leaves uploadStatus unchanged.
				uploadStatus = uploadResults(jdbcId, jdbcPort, host_name, port_name, alertData, schema_name, table_name, poll_period, correlation);
				if (uploadStatus)
				{
				}
			}
			catch (Exception e)
			{
				logger.warn("Error", "Exception while uploading RedisClientTest_DD");
			}
		}
	}

	public void Blocked_clients_dd(String jdbcId, String jdbcPort, String user, String host_name, String port_name, String alertData, String schema_name, String table_name, String poll_period,
			String correlation, EgTest eg_test)
	{

		// true keeps only clients whose flags value is b.
		boolean dstate = generalClientList(eg_test, host_name, port_name, true);
		logger.debug("[{}:{}][RedisClientTest_DD] [Blocked_clients_dd] getting values in dd is success=", new Object[] { host_name, port_name, dstate });
		if (dstate == true)
		{
			try
			{
				uploadStatus = uploadResults(jdbcId, jdbcPort, host_name, port_name, alertData, schema_name, table_name, poll_period, correlation);
				if (uploadStatus)
				{

				}
			}
			catch (Exception e)
			{
				logger.warn("Error", "Exception while uploading RedisClientTest_DD");
			}
		}
	}

	/**
	 * Returns a new TreeMap whose key order follows the values of the given map in descending
	 * order.
	 */
	private Map valueSort(Map map)
	{
		Comparator vc = new Comparator() {
			public int compare(Object o1, Object o2)
			{
				int value;
				// Compares o2's value to o1's to get descending ages; both lookups read the
				// original map, not the new one.
				value = ((Integer) map.get(o2)).compareTo((Integer) map.get(o1));
				if (value == 0)
				{
					// Never returning 0 keeps clients with equal ages as separate entries; for
					// ages {1:5, 2:30, 3:5} the order is 2, 1, 3. Lookups by key on the returned
					// map do not find entries, so callers only iterate it.
					return 1;
				}
				return value;
			}
		};
		Map sorted_map = new TreeMap(vc);
		sorted_map.putAll(map);
		return sorted_map;
	}

	public static void main(String[] args)
	{
		RedisClientTest eg_test = new RedisClientTest(args);
		// The detailed-diagnosis object is built with a null argument for standalone runs.
		RedisClientTest_DD rctDD = new RedisClientTest_DD(null);
		rctDD.getClientDetails(eg_test, false);
		rctDD.generalClientList(eg_test, "RedisClientTest_DD", "6379", false);
	}

}
