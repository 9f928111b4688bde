package com.eg.jtm;

import com.eg.apm.APMLanguage;
import org.slf4j.Logger;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names the database a JDBC URL points at: SERVERTYPE, SERVERNAME, PORTNUMBER and DATABASENAME.
 * Oracle URLs go through OracleDatabaseInfo; the others are read from the common
 * "jdbc:vendor://host:port/database" form (SQL Server's ";databaseName=" too). A URL that cannot
 * be read is reported whole as the server name, with "-" for port and database.
 */
public final class DataBaseUtils {

	private static final Pattern URL_FORM = Pattern.compile(
			"jdbc:([a-z0-9]+)(?::[a-z0-9]+)*://(\\[[^\\]]+\\]|[^:/;?]+)(?::(\\d+))?(?:/([^;?]*))?(.*)", Pattern.CASE_INSENSITIVE);

	private DataBaseUtils() {
	}

	/**
	 * serverType, when given, names the type for a URL whose vendor is not known; databaseName is
	 * used when the URL names none.
	 */
	public static Hashtable getDBInfo(String jdbcUrl, String serverType, String databaseName, Logger logger,
			APMLanguage language) {
		String url = jdbcUrl == null ? "" : jdbcUrl.trim();
		String lower = url.toLowerCase();
		if (lower.startsWith("jdbc:oracle:") || lower.startsWith("jdbc:datadirect:oracle:")) {
			return new OracleDatabaseInfo(url, "Oracle_server", logger).getDBInfo();
		}
		Hashtable info = new Hashtable();
		Matcher m = URL_FORM.matcher(url);
		if (m.matches()) {
			String vendor = m.group(1).toLowerCase();
			String db = m.group(4);
			Matcher dbParam = Pattern.compile("(?i)databaseName=([^;]+)").matcher(m.group(5));
			if ((db == null || db.length() == 0) && dbParam.find()) {
				db = dbParam.group(1);
			}
			info.put("SERVERTYPE", typeOf(vendor, serverType));
			info.put("SERVERNAME", m.group(2));
			info.put("PORTNUMBER", m.group(3) != null ? m.group(3) : "-");
			info.put("DATABASENAME", db != null && db.length() > 0 ? db : (databaseName != null ? databaseName : "-"));
		} else {
			info.put("SERVERTYPE", serverType != null ? serverType : "Unknown_server");
			info.put("SERVERNAME", url.length() > 0 ? url : "-");
			info.put("PORTNUMBER", "-");
			info.put("DATABASENAME", databaseName != null ? databaseName : "-");
		}
		logger.debug("[DataBaseUtils] {} - {} : {}", new Object[] { language, url, info });
		return info;
	}

	private static String typeOf(String vendor, String serverType) {
		if (vendor.equals("mysql") || vendor.equals("mariadb")) {
			return "MySQL_server";
		} else if (vendor.equals("sqlserver") || vendor.equals("jtds")) {
			return "MsSql_server";
		} else if (vendor.equals("postgresql")) {
			return "PostgreSQL_server";
		} else if (vendor.equals("db2")) {
			return "DB2_server";
		}
		return serverType != null ? serverType : vendor + "_server";
	}
}
