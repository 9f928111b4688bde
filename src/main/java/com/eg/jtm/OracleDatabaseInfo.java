/*
 * Turns an Oracle JDBC URL into a table of server type, server name, port and database name.
 * getDBInfo first runs parseUrl, which lowercases the URL and routes it by form: a parenthesised
 * connect descriptor goes to the descriptor parser and parseList, which gather each address into
 * hostList. A host, port and service string goes to parseSimpleUrl or, for a bracketed host, to
 * parseIPv6Url, and a DataDirect URL goes to the inherited parser. getDBInfo then reads the fields
 * these fill and puts placeholders where any stayed null.
 */
package com.eg.jtm;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class OracleDatabaseInfo extends BaseDatabaseInfo {

	private final static String URL_PREFIX = "jdbc:oracle:";
	private final static String DATADIRECT_URL_PREFIX = "jdbc:datadirect:oracle://";

	public OracleDatabaseInfo(String jdbcUrl, String dbType, Logger logger) {
		super(jdbcUrl, dbType, logger);
	}

	/**
	 * Set when the text after '@' opens with a parenthesis; together with more than one collected
	 * host it makes getDataBaseType report a cluster service.
	 */
	private boolean isUrlRAC = false;

	/**
	 * Return parsed ip,port & database name.
	 * 
	 * @return HashTable contains MachineName,PortNo and DatabaseName from
	 *         url[jdbc:oracle:<drivertype>:@database],jdbc:oracle:thin:orcl23,jdbc:oracle:thin:@localhost:1521:orcl
	 */

	public Hashtable<String, String> getDBInfo() {
		// Parsing runs on every call and must come first, since the values read below come from
		// the fields it fills.
		parseUrl();
		Hashtable<String, String> info = new Hashtable<String, String>();
		boolean isParsingFailure = isParsingFailure();
		String serverType = getDataBaseType();

		if (isParsingFailure) {
			// In case URL not support parsing , parsingFailure is true
			info.put("SERVERTYPE", serverType);
			info.put("SERVERNAME", jdbcUrl);
			info.put("DATABASENAME", "-");
			info.put("PORTNUMBER", "-");

		} else {
			String dbName = getDataBaseName();
			String hostName = getHostName();
			String port = getPortNo();
			String serverName = null;
			// A non-null host list means a descriptor with two or more addresses, because
			// parseNetConnectionUrl drops a list holding one; each entry becomes host:port with
			// missing ports taking 1521, e.g. h1 on 1530 and h2 with no port give
			// 'h1:1530,h2:1521'.
			List<HashMap<String, String>> list = getHostList();
			if (list != null) {
				StringBuffer sbuf = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> temp = list.get(i);
					String serverIP = temp.get("host");
					String serverPort = temp.get("port");
					if (serverPort == null) {
						serverPort = DEFAULT_PORT;
					}
					sbuf.append(serverIP).append(":").append(serverPort).append(",");
				}
				serverName = sbuf.toString();
				if (serverName.endsWith(",")) {
					serverName = serverName.substring(0, serverName.lastIndexOf(","));
				}
			}

			if (dbName == null) {
				dbName = "-";
			}
			if (hostName == null) {
				hostName = jdbcUrl;
			}
			if (port == null) {
				port = "-";
			}

			info.put("SERVERTYPE", serverType);
			info.put("DATABASENAME", dbName);
			if (list != null) {
				info.put("SERVERNAME", serverName);
			} else {
				info.put("SERVERNAME", hostName);
			}
			info.put("PORTNUMBER", port);
		}

		return info;
	}

	private String getHostName() {
		return hostName;
	}

	private String getDataBaseType() {
		// A connect descriptor with more than one host is reported as a cluster service.
		if (isUrlRAC) {
			if (hostList != null && hostList.size() > 1) {
				return "Oracle_cluster_service";
			}
		}

		return dbType;
	}

	private String getDataBaseName() {
		return databaseName;
	}

	private String getJdbcUrl() {
		return jdbcUrl;
	}

	private String getPortNo() {
		return portNo;
	}

	@SuppressWarnings("unused")
	private boolean isCluterType() {
		if (hostList != null) {
			if (hostList.size() > 1) {
				return true;
			}
		}

		return false;
	}

	private boolean isParsingFailure() {
		return isParsingFailure;
	}

	private List<HashMap<String, String>> getHostList() {
		return hostList;
	}

	private void parseUrl() {
		if (jdbcUrl == null) {
			logger.warn("[" + dbType + " - parseUrl] jdbcUrl must not be null");
			return;
		}

		String url = jdbcUrl.toLowerCase();

		if (!url.startsWith("jdbc:")) {
			url = "jdbc:" + url;
		}

		StringMaker sm = new StringMaker(url);

		if (url.startsWith(URL_PREFIX)) {
			sm.after(URL_PREFIX).after(":");

			// Read string after @
			String temp = sm.after('@').value().trim();
			logger.debug("[" + dbType + " - parseUrl] description :" + temp);

			// Check the connect descriptor string in URL
			if (temp.startsWith("(")) {
				isUrlRAC = true;
				// The descriptor parser is given the original jdbcUrl, not the lowercased copy.
				parseNetConnectionUrl();
			} else {
				// URL look-like,
				// jdbc:oracle:thin:@host_name:port:database_name
				parseSimpleUrl(temp);
			}
		} else if (url.startsWith(DATADIRECT_URL_PREFIX)) {
			// for example, jdbc:datadirect:oracle://127.0.0.1:1521;sid=dbtest
			sm.after(DATADIRECT_URL_PREFIX);
			parseWeblogicConnectionUrl(sm, DEFAULT_PORT);

			if (databaseName == null) {
				databaseName = "-";
			}
		}
	}

	/**
	 * Handles host:port:db and host:port/db forms; the input is already lowercased, so host and
	 * database names come out in lowercase. Example: 'localhost:1521:orcl' has no '/', so the last
	 * ':' at index 14 gives database 'orcl' and header 'localhost:1521', which splits into host
	 * 'localhost' and port '1521'.
	 */
	private void parseSimpleUrl(String sourceString) {
		logger.debug("[" + dbType + " - parseSimpleUrl]- sourceString :" + sourceString);

		String temp = sourceString;

		if (temp.startsWith("[")) {
			parseIPv6Url(temp);
			return;
		}

		if (temp.startsWith("///")) {
			// jdbc:oracle:thin:@///data_base_name
			this.hostName = "localhost";
			this.portNo = DEFAULT_PORT;
			databaseName = temp.substring(3);
			logger.debug("[" + dbType + " - parseSimpleUrl]-  hostName :" + hostName + "  " + portNo + "  "
					+ databaseName);
			return;
		}

		if (temp.startsWith("//")) {
			temp = temp.substring(2);
		} else {
			// jdbc:oracle:thin:@//host_name:port:data_base_name
			// jdbc:oracle:thin:@host_name/data_base_name
			int index = temp.indexOf("//");

			// Without a leading '//', an '=' after the first character or a '//' past index 2
			// marks a form this parser does not handle, and parsing stops with the failure flag
			// set.
			if (temp.indexOf("=") > 0 || index > 2) {
				isParsingFailure = true;
				logger.warn(
						"[" + dbType + " - parseSimpleUrl] JDBC Url format is different, so not parsing , " + jdbcUrl);
				return;
			}
		}

		// The last '/' takes precedence over ':' as the database separator, so 'db-host:1521/svc'
		// (left after the leading '//' is removed) yields database 'svc' and header
		// 'db-host:1521'.
		int index = temp.lastIndexOf("/");

		String header = null;
		if (index > 0) {
			// jdbc:oracle:oci:@host_name:port:/data_base_name
			databaseName = temp.substring(index + 1);// data_base_name
			header = temp.substring(0, index);
		} else {
			// jdbc:oracle:thin:@host_name:port:data_base_name
			int tempIndex = temp.lastIndexOf(":");

			if (tempIndex > 0) {
				databaseName = temp.substring(tempIndex + 1);
				header = temp.substring(0, tempIndex);
			} else {
				isParsingFailure = true;
				logger.warn("[" + dbType + " - parseSimpleUrl] JDBC Url format is different, so not parsing, " + jdbcUrl);
				return;
			}
		}

		int tempIndex = header.indexOf(":");

		if (tempIndex == 0) {
			// only have port info.
			this.hostName = "localhost";
			this.portNo = header.substring(1);
		} else if (tempIndex > 0) {
			hostName = header.substring(0, tempIndex);
			portNo = header.substring(tempIndex + 1);
		} else {
			// No port info, and use default port .
			portNo = DEFAULT_PORT;
			hostName = header;
		}
		logger.info("[" + dbType + " - parseSimpleUrl]- hostName :" + hostName + "  " + portNo + "  " + databaseName);
	}

	/**
	 * For '[::1]:1521:orcl' the host keeps its brackets as '[::1]', the leading ':' is dropped,
	 * the last ':' (or else the last '/') splits off database 'orcl', and the rest, '1521', is the
	 * port, with 1521 used when nothing remains; without a ']' the host name is not set.
	 */
	private void parseIPv6Url(String sourceString) {
		String sourcePath = sourceString;
		int endIndex = sourcePath.indexOf("]");
		if (endIndex > 0) {
			this.hostName = sourcePath.substring(0, endIndex + 1);
			sourcePath = sourcePath.substring(endIndex + 1);
		}

		if (sourcePath.startsWith(":")) {
			sourcePath = sourcePath.substring(1);
		}

		int dbIndex = sourcePath.lastIndexOf(":");
		if (dbIndex > -1) {
			databaseName = sourcePath.substring(dbIndex + 1);
			sourcePath = sourcePath.substring(0, dbIndex);
		} else {
			int tempIndex = sourcePath.lastIndexOf("/");
			if (tempIndex > -1) {
				this.databaseName = sourcePath.substring(tempIndex + 1);
				sourcePath = sourcePath.substring(0, tempIndex);
			}
		}

		if (sourcePath == null || sourcePath.length() <= 0) {
			this.portNo = DEFAULT_PORT;
		} else {
			this.portNo = sourcePath;
		}
		logger.info("[" + dbType + " -  IPv6 Block]- hostName :" + hostName + "  " + portNo + "  " + databaseName);
	}

	/**
	 * Walks one level of the descriptor tree under key: an 'address' node's host and port entries
	 * go into one map appended to hostList, after which the loop stops, so each non-empty address
	 * adds one map; other nodes recurse into children with a null value and take the database name
	 * from service_name or sid, the last one seen winning.
	 */
	private void parseList(String key, List<OracleKeyValue> list) {
		for (int i = 0; i < list.size(); i++) {
			OracleKeyValue temp = list.get(i);
			String tkey = temp.getKeyString();

			if (key.equals("address")) {
				HashMap<String, String> hostClus = new HashMap<String, String>();

				for (int j = 0; j < list.size(); j++) {
					OracleKeyValue t = list.get(j);
					String k = t.getKeyString();
					String v = t.getValueString();

					if (k.equals("host") || k.equals("port")) {
						hostClus.put(k, v);
					}
				}

				if (hostList == null) {
					hostList = new ArrayList<HashMap<String, String>>();
				}

				hostList.add(hostClus);

				break;
			} else {
				String tvalue = temp.getValueString();

				if (tvalue == null) {
					parseList(tkey, temp.getKeyValueList());
				}

				if (tkey.equals("service_name") || tkey.equals("sid")) {
					databaseName = tvalue;
				}
			}
		}
	}

	private List<HashMap<String, String>> hostList = null;
	private final static String DEFAULT_PORT = "1521";

	private void parseNetConnectionUrl() {
		String jdbcUrl = getJdbcUrl();
		OracleNetConnectionDescriptorParser parser = new OracleNetConnectionDescriptorParser(jdbcUrl);

		OracleKeyValue keyValue = parser.parse();
		List<OracleKeyValue> keyValueList = keyValue.getKeyValueList();
		int keyValueListSize = keyValueList.size();

		for (int i = 0; i < keyValueListSize; i++) {
			OracleKeyValue temp = keyValueList.get(i);
			String key = temp.getKeyString();
			String value = temp.getValueString();

			if (value == null) {
				parseList(key, temp.getKeyValueList());
			}
		}

		// A single address is moved into hostName and portNo and the list is dropped, so getDBInfo
		// reports a plain host and getDataBaseType keeps dbType; a missing port stays null and is
		// shown as '-'.
		if (hostList != null) {
			if (hostList.size() == 1) {
				HashMap<String, String> hostTemp = hostList.get(0);

				this.hostName = hostTemp.get("host");
				this.portNo = hostTemp.get("port");
				hostList = null;
			}
		}
	}

	public static void main(String[] args) { // jdbc:oracle:<drivertype>:@database

		String netDescriptor = "jdbc:oracle:thin:app_user/PASSWORD@(DESCRIPTION_LIST=(LOAD_BALANCE=off)(FAILOVER=on)(DESCRIPTION=(ADDRESS_LIST=(LOAD_BALANCE=on)(ADDRESS=(PROTOCOL=TCP)(HOST=db-scan.example)(PORT=1580)))(CONNECT_DATA=(SERVICE_NAME=oltp.example))))";

		System.out.println("jdbcUrl :" + netDescriptor);
		String def = "Oracle_server";
		OracleDatabaseInfo info = new OracleDatabaseInfo(netDescriptor, def, null);

		Hashtable<String, String> result = info.getDBInfo();

		System.out.println("Result :" + result);
	}

}
