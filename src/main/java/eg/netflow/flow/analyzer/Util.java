package eg.netflow.flow.analyzer;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Helpers the AppFlow tests share: the poison record that ends an interval, session guid and time
 * formatting, and the name=value sections of the agent's eg_tests.ini.
 */
public class Util {

	private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

	private TimeZone timeZone = TimeZone.getDefault();

	/**
	 * An empty record of the component type's class, marked as the poison record.
	 */
	public FlowRecord getPoisonRecord(ComponentType componentType) {
		FlowRecord record;
		if (componentType == ComponentType.HDX_APPFLOW) {
			record = new HdxAppFlowRecord();
		} else if (componentType == ComponentType.WEB_APPFLOW) {
			record = new WebAppFlowRecord();
		} else {
			record = new NetFlowRecord();
		}
		record.setPoison(true);
		return record;
	}

	/**
	 * Gives a guid sent as 32 hex digits the 8-4-4-4-12 form; anything else is returned as it is.
	 */
	public String structure(String guid) {
		if (guid == null || !guid.matches("[0-9a-fA-F]{32}")) {
			return guid;
		}
		return guid.substring(0, 8) + "-" + guid.substring(8, 12) + "-" + guid.substring(12, 16) + "-"
				+ guid.substring(16, 20) + "-" + guid.substring(20);
	}

	/**
	 * The name=value lines under [section] of agent/config/eg_tests.ini. The TIME_ZONE section's
	 * timezone entry sets the zone the date conversions below use.
	 */
	public Hashtable readInifile(String section) {
		Hashtable table = new Hashtable();
		try {
			IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String[] lines = ini.getLinesUnderSubject(section);
			if (lines != null) {
				for (String line : lines) {
					if (line == null || line.trim().startsWith(";") || line.indexOf("=") <= 0) {
						continue;
					}
					table.put(line.substring(0, line.indexOf("=")).trim(), line.substring(line.indexOf("=") + 1).trim());
				}
			}
		} catch (Exception e) {
			System.out.println("[Util] cannot read section " + section + ": " + e);
		}
		if (section.equals("TIME_ZONE") && table.get("timezone") != null) {
			timeZone = TimeZone.getTimeZone((String) table.get("timezone"));
		}
		return table;
	}

	/**
	 * Record times come in seconds; a value too small to be milliseconds (below 10^11) is taken as
	 * seconds and returned in milliseconds.
	 */
	public long formatTimeStamp(long timeStamp) {
		if (timeStamp > 0 && timeStamp < 100000000000L) {
			return timeStamp * 1000L;
		}
		return timeStamp;
	}

	public String convertTimestampToDatetime(long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setTimeZone(timeZone);
		return sdf.format(new Date(formatTimeStamp(timeStamp)));
	}

	/**
	 * The inverse of convertTimestampToDatetime, in milliseconds; 0 when the text is no such date.
	 */
	public long convertDatetimeToTimestamp(String dateTime) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			sdf.setTimeZone(timeZone);
			return sdf.parse(dateTime).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Whole minutes since the session start (milliseconds); "-" when the start is unknown.
	 */
	public String getSessionUptime(long sessionStartTime) {
		if (sessionStartTime <= 0) {
			return "-";
		}
		return "" + (System.currentTimeMillis() - sessionStartTime) / 60000;
	}

	/**
	 * Splits on the whole separator and keeps empty fields, so fields can be read by position.
	 */
	public ArrayList myTokenizer(String str, String separator) {
		ArrayList tokens = new ArrayList();
		if (str == null) {
			return tokens;
		}
		int start = 0;
		int index;
		while ((index = str.indexOf(separator, start)) >= 0) {
			tokens.add(str.substring(start, index));
			start = index + separator.length();
		}
		tokens.add(str.substring(start));
		return tokens;
	}
}
