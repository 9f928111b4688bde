package com.eg.jtm;

import org.slf4j.Logger;

/**
 * Common state of the JDBC URL parsers: the URL, the database type it is reported under, and the
 * host, port and database name that parsing fills in.
 */
public abstract class BaseDatabaseInfo {

	protected String jdbcUrl;
	protected String dbType;
	protected Logger logger;
	protected String hostName = null;
	protected String portNo = null;
	protected String databaseName = null;
	protected boolean isParsingFailure = false;

	public BaseDatabaseInfo(String jdbcUrl, String dbType, Logger logger) {
		this.jdbcUrl = jdbcUrl;
		this.dbType = dbType;
		this.logger = logger;
	}

	/**
	 * Reads "host[:port][;key=value...]" from the maker, as in "127.0.0.1:1521;sid=dbtest". The
	 * database name comes from a sid, servicename or databasename key; a missing port takes
	 * defaultPort.
	 */
	protected void parseWeblogicConnectionUrl(StringMaker sm, String defaultPort) {
		String[] parts = sm.value().split(";");
		String header = parts[0].trim();
		int index = header.lastIndexOf(":");
		if (index > 0 && !header.endsWith("]")) {
			hostName = header.substring(0, index);
			portNo = header.substring(index + 1);
		} else {
			hostName = header;
			portNo = defaultPort;
		}
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf("=");
			if (eq > 0) {
				String key = parts[i].substring(0, eq).trim().toLowerCase();
				if (key.equals("sid") || key.equals("servicename") || key.equals("databasename")) {
					databaseName = parts[i].substring(eq + 1).trim();
				}
			}
		}
	}
}
