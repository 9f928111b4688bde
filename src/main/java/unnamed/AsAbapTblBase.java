package unnamed;

import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Base of the SAP ABAP tests that read tables of the system (SAP JCo 2, see AsAbapJco2Base),
 * through the standard function module RFC_READ_TABLE.
 */
public class AsAbapTblBase extends AsAbapJco2Base {

	private static final String DELIMITER = "|";

	public AsAbapTblBase(String[] args) {
		super(args);
	}

	/**
	 * The rows of the table that meet the conditions (lines of an ABAP WHERE clause, joined in
	 * order), each an ArrayList of the values of the comma-separated fields, in that order and
	 * trimmed. Empty when the table cannot be read.
	 */
	public ArrayList getTblData(String table, String fieldsCSV, ArrayList whereList) {
		ArrayList rows = new ArrayList();
		JCO.Client c = null;
		try {
			c = getConnection();
			JCO.Function function = createFunction("RFC_READ_TABLE");
			if (function == null) {
				return rows;
			}
			function.getImportParameterList().setValue(table, "QUERY_TABLE");
			function.getImportParameterList().setValue(DELIMITER, "DELIMITER");
			JCO.Table options = function.getTableParameterList().getTable("OPTIONS");
			for (int i = 0; whereList != null && i < whereList.size(); i++) {
				options.appendRow();
				options.setValue((String) whereList.get(i), "TEXT");
			}
			JCO.Table fields = function.getTableParameterList().getTable("FIELDS");
			StringTokenizer st = new StringTokenizer(fieldsCSV, ",");
			while (st.hasMoreTokens()) {
				fields.appendRow();
				fields.setValue(st.nextToken().trim(), "FIELDNAME");
			}
			executeFunction(function, c, false);
			JCO.Table data = function.getTableParameterList().getTable("DATA");
			for (int i = 0; i < data.getNumRows(); i++) {
				data.setRow(i);
				String[] values = data.getString("WA").split("\\" + DELIMITER, -1);
				ArrayList row = new ArrayList();
				for (int j = 0; j < values.length; j++) {
					row.add(values[j].trim());
				}
				rows.add(row);
			}
		} catch (Exception e) {
			printOut("ERROR : Could not read the table " + table + " of " + thisServer + " : " + e);
			logToErrorFile("ERROR", entity + "  " + thisServer, "Could not read the table " + table + " : " + e);
		} finally {
			releaseClient(c);
		}
		return rows;
	}

	// The form of the SAP system's date and time joined by a space (yyyyMMdd HHmmss)
	public SimpleDateFormat getTimeStampSDF() {
		return new SimpleDateFormat("yyyyMMdd HHmmss");
	}

	/**
	 * The SAP system's date and time now (elements 0 and 1, yyyyMMdd and HHmmss) and millis
	 * before (elements 2 and 3); null when the system time cannot be read.
	 */
	public ArrayList getEndAndStartTimestamps(long millis) {
		ArrayList now = getSystemTimestamp();
		if (now == null) {
			return null;
		}
		try {
			Date end = getTimeStampSDF().parse(now.get(0) + " " + now.get(1));
			String[] start = getTimeStampSDF().format(new Date(end.getTime() - millis)).split(" ");
			ArrayList list = new ArrayList(now);
			list.add(start[0]);
			list.add(start[1]);
			return list;
		} catch (Exception e) {
			printOut("ERROR : Bad system time " + now + " : " + e);
			return null;
		}
	}
}
