package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads one Prism (Nutanix) REST collection at a time for the server held in an ESX3iInfo: the v1 API
 * under /PrismGateway/services/rest/v1/ and the v3 list calls under /api/nutanix/v3/. Each answer is
 * returned as one JSON page string, as NutanixAHVInfo and NutanixVmInfo parse it.
 */
public class NutanixHelper {

	private ESX3iInfo acrInfo = null;
	private String prefix = "/PrismGateway/services/rest/v1/";
	private String v3Prefix = "/api/nutanix/v3/";
	private int responseCode = 0;

	public NutanixHelper(ESX3iInfo acrInfo) {
		this.acrInfo = acrInfo;
	}

	/**
	 * "https://ip:port" or "http://ip:port" of the Prism server; a web port "default" is 9440.
	 */
	private String getBaseUrl() {
		String webPort = acrInfo.getWebPort();
		if (webPort == null || webPort.length() == 0 || webPort.equalsIgnoreCase("default")) {
			webPort = "9440";
		}
		return (acrInfo.isSsl() ? "https://" : "http://") + acrInfo.getNutanixCVMIP() + ":" + webPort;
	}

	/**
	 * Joins the lines of one answer into one page; null when nothing was read.
	 */
	private ArrayList toPage(ArrayList lines) {
		if (lines == null || lines.size() == 0)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			sb.append((String) lines.get(i));
		}
		ArrayList page = new ArrayList();
		page.add(sb.toString());
		return page;
	}

	/**
	 * GET of a v1 collection, e.g. "hosts", "vms", "virtual_disks", "vdisks".
	 */
	public ArrayList getData(String type) {
		NutanixConnection conn = new NutanixConnection();
		ArrayList data = conn.getData(acrInfo.getRootUser(), acrInfo.getRootPassword(), getBaseUrl() + prefix + type);
		responseCode = conn.getResponseCode();
		conn.disconnect();
		if (responseCode != 200)
			return null;
		return toPage(data);
	}

	/**
	 * POST of the v3 list of a kind: type "vms" lists kind "vm" at /api/nutanix/v3/vms/list.
	 */
	public ArrayList getV3Data(String type) {
		NutanixConnection conn = new NutanixConnection();
		String kind = type.endsWith("s") ? type.substring(0, type.length() - 1) : type;
		ArrayList data = conn.getV3Data(acrInfo.getRootUser(), acrInfo.getRootPassword(), getBaseUrl() + v3Prefix + type + "/list", kind);
		conn.disconnect();
		return toPage(data);
	}

	/**
	 * HTTP status of the last getData call (0 when the server did not answer).
	 */
	public int getResponseCodeForConn() {
		return responseCode;
	}

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public Map stringToJSON(String str_jsonString) {
		try {
			return (JSONObject) new JSONParser().parse(str_jsonString);
		} catch (ParseException e) {
			return null;
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * The "entities" of every page of a v1 collection.
	 */
	private ArrayList getEntities(String type) {
		ArrayList entities = new ArrayList();
		ArrayList pages = getData(type);
		if (pages == null)
			return entities;
		for (int i = 0; i < pages.size(); i++) {
			Map page = stringToJSON((String) pages.get(i));
			if (page == null || !(page.get("entities") instanceof JSONArray))
				continue;
			entities.addAll((JSONArray) page.get("entities"));
		}
		return entities;
	}

	/**
	 * One NutanixClusterServer a cluster of "clusters".
	 */
	public ArrayList getClusterInformation() {
		ArrayList al_cluster = new ArrayList();
		ArrayList entities = getEntities("clusters");
		for (int i = 0; i < entities.size(); i++) {
			Map map = (Map) entities.get(i);
			NutanixClusterServer cluster = new NutanixClusterServer();
			cluster.setClusterUuid((String) map.get("uuid"));
			cluster.setClusterName((String) map.get("name"));
			cluster.setClusterExternalIPAddress((String) map.get("clusterExternalIPAddress"));
			al_cluster.add(cluster);
		}
		return al_cluster;
	}

	/**
	 * One key/value table (NutanixAHVInfo.getKeyValuePair) a storage container of "containers".
	 */
	public ArrayList getContainerInformation() {
		return getKeyValuePairs(getEntities("containers"));
	}

	/**
	 * One key/value table (NutanixAHVInfo.getKeyValuePair) a storage pool of "storage_pools".
	 */
	public ArrayList getStoragePoolInformation() {
		return getKeyValuePairs(getEntities("storage_pools"));
	}

	private ArrayList getKeyValuePairs(ArrayList entities) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < entities.size(); i++) {
			Hashtable ht = NutanixAHVInfo.getKeyValuePair((Map) entities.get(i));
			if (ht != null)
				list.add(ht);
		}
		return list;
	}

	/**
	 * File servers of "vfilers", keyed by name. Each table holds the server's usageStats as given
	 * (text), its stats as numbers (Double), "nvms" (the names of its file server VMs), "ntpServers"
	 * and "Shares", the number of its shares ("vfilers/<uuid>/shares").
	 */
	public Hashtable getFileServerInformation() {
		Hashtable ht_fileServ = new Hashtable();
		ArrayList entities = getEntities("vfilers");
		for (int i = 0; i < entities.size(); i++) {
			Map map = (Map) entities.get(i);
			String name = (String) map.get("name");
			if (name == null)
				continue;
			Hashtable ht_inner = new Hashtable();
			if (map.get("usageStats") instanceof Map)
				putAllText(ht_inner, (Map) map.get("usageStats"), false);
			if (map.get("stats") instanceof Map)
				putAllText(ht_inner, (Map) map.get("stats"), true);
			if (map.get("nvms") instanceof JSONArray) {
				ArrayList nvms = new ArrayList();
				for (Iterator it = ((JSONArray) map.get("nvms")).iterator(); it.hasNext();) {
					Object nvm = it.next();
					if (nvm instanceof Map)
						nvm = ((Map) nvm).get("name");
					if (nvm != null)
						nvms.add(nvm.toString());
				}
				ht_inner.put("nvms", nvms);
			}
			if (map.get("ntpServers") instanceof JSONArray)
				ht_inner.put("ntpServers", new ArrayList((JSONArray) map.get("ntpServers")));
			if (map.get("uuid") != null)
				ht_inner.put("Shares", new Double(getEntities("vfilers/" + map.get("uuid") + "/shares").size()));
			ht_fileServ.put(name, ht_inner);
		}
		return ht_fileServ;
	}

	/**
	 * Shares of each file server ("vfilers/<uuid>/shares"): under "Shares" a table a share name (its
	 * own fields, usageStats and stats, numbers as Double), under "FileServer" the share names of each
	 * file server.
	 */
	public Hashtable getShareInformation() {
		Hashtable ht_shares = new Hashtable();
		Hashtable ht_share = new Hashtable();
		Hashtable ht_fileServer = new Hashtable();
		ArrayList servers = getEntities("vfilers");
		for (int s = 0; s < servers.size(); s++) {
			Map server = (Map) servers.get(s);
			String fileServer = (String) server.get("name");
			if (fileServer == null || server.get("uuid") == null)
				continue;
			ArrayList names = new ArrayList();
			ArrayList entities = getEntities("vfilers/" + server.get("uuid") + "/shares");
			for (int i = 0; i < entities.size(); i++) {
				Map map = (Map) entities.get(i);
				String name = (String) map.get("name");
				if (name == null)
					continue;
				Hashtable ht_inner = new Hashtable();
				putAllText(ht_inner, map, true);
				if (map.get("usageStats") instanceof Map)
					putAllText(ht_inner, (Map) map.get("usageStats"), true);
				if (map.get("stats") instanceof Map)
					putAllText(ht_inner, (Map) map.get("stats"), true);
				ht_share.put(name, ht_inner);
				names.add(name);
			}
			ht_fileServer.put(fileServer, names);
		}
		ht_shares.put("Shares", ht_share);
		ht_shares.put("FileServer", ht_fileServer);
		return ht_shares;
	}

	/**
	 * Copies the plain values of map into ht: booleans as Boolean, the rest as text, or as Double
	 * where asNumber is set and the value reads as a number.
	 */
	private void putAllText(Hashtable ht, Map map, boolean asNumber) {
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object value = map.get(key);
			if (key == null || value == null || value instanceof Map || value instanceof JSONArray)
				continue;
			if (value instanceof Boolean) {
				ht.put(key, value);
				continue;
			}
			if (asNumber) {
				try {
					ht.put(key, new Double(Double.parseDouble(value.toString())));
					continue;
				} catch (NumberFormatException e) {
				}
			}
			ht.put(key, value.toString());
		}
	}
}
