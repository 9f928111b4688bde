/*
 * Gathers temporary tablespace usage from an Oracle cluster database and reports it as named
 * measure rows of six numbers each: used, free, total and maximum megabytes, then used and free
 * percentages. The constructor reads and normalizes connection parameters, and computeMeasures
 * opens a connection through ConnectionManager. It first reports one row per instance and
 * tablespace from a cluster-wide query, then adds a "Summary" row summed from a second query.
 * Names reported so far are kept in prevInfoList, so that if the connection is null or an
 * exception is thrown, each kept name is reported with -1 values instead.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacTmpTabTest extends GenericTest {
	private String oraSid = "";
	private String userName = "";
	private String userPasswd = "";
	/**
	 * Starts true and is switched off only when the service name is unset; it is passed to
	 * ConnectionManager with the service name.
	 */
	private boolean service = true;
	private String serviceName = "";
	/**
	 * Filler value written into every slot of a measure row when live figures cannot be read.
	 */
	private static final double DEFAULT_MINUS_ONE = -1;
	/**
	 * Holds the row names reported since the last good connection; the failure paths replay them
	 * with -1 values.
	 */
	private ArrayList prevInfoList = new ArrayList();

	/**
	 * Reads parameters by name; the user name falls back to "user" and the SID to "sid" when the
	 * first name gives null.
	 */
	public OraRacTmpTabTest(String[] args) {
		super(args);
		setMeasureCount(this.measureCount);
		isDynamicInfoTest = true;
		this.oraSid = getValueForParam("orasid");
		this.userName = getValueForParam("username");
		if (this.userName == null)
			this.userName = getValueForParam("user");
		this.userPasswd = getValueForParam("password");
		this.serviceName = getValueForParam("servicename");
		if (this.oraSid == null) {
			this.oraSid = getValueForParam("sid");
		}
		// Null, "NULL", "none" in any case, and the empty string all count as unset and are stored
		// as "", so later code never sees null here.
		if ((this.userName == null) || (this.userName.equalsIgnoreCase("NULL"))
				|| (this.userName.equalsIgnoreCase("none"))
				|| (this.userName.length() == 0)) {
			this.userName = "";
		}
		if ((this.oraSid == null) || (this.oraSid.equalsIgnoreCase("NULL"))
				|| (this.oraSid.equalsIgnoreCase("none"))
				|| (this.oraSid.length() == 0)) {
			this.oraSid = "";
		}
		if ((this.userPasswd == null)
				|| (this.userPasswd.equalsIgnoreCase("NULL"))
				|| (this.userPasswd.equalsIgnoreCase("none"))
				|| (this.userPasswd.length() == 0)) {
			this.userPasswd = "";
		}
		// An unset service name is not blanked; instead service is set to false, and serviceName
		// keeps its raw value, possibly null.
		if ((this.serviceName == null)
				|| (this.serviceName.equalsIgnoreCase("NULL"))
				|| (this.serviceName.equalsIgnoreCase("none"))
				|| (this.serviceName.length() == 0)) {
			this.service = false;
		}
	}

	@Override
	public void computeMeasures(Hashtable dataTable) {
		// The first column is 'DB0' plus the instance id, such as "DB02" for instance 2, or
		// "DB0Sum" when inst_id is null. Block counts times block size are turned into MB, and
		// maxsize_mb is the tempfile bytes per tablespace in MB.
		String qryString = "select 'DB0'||decode(inst_id,null,'Sum',inst_id) db,s.tablespace_name,(sum(used_blocks)*c.block_size)/1024/1024 used_mbytes,(sum(free_blocks)*c.block_size)/1024/1024 free_mbytes,(sum(total_blocks)*c.block_size)/1024/1024 total_mbytes,c.mb_total maxsize_mb from gv$sort_segment s,(SELECT B.name, C.block_size, SUM (C.bytes) / 1024 / 1024 mb_total FROM v$tablespace B, v$tempfile C WHERE B.ts#= C.ts# GROUP BY B.name, C.block_size) C where s.tablespace_name = C.name group by inst_id,s.tablespace_name,c.block_size,c.mb_total order by 1, 2, 3";

		String info = "";

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;

		if (this.debug)
			System.out.println("OraRacTmpTabTest.............." + qryString);
		try {
			connection = ConnectionManager.getOraClstrConn(this.entity,
					this.targetHost, this.portNo, this.oraSid, this.service,
					this.serviceName, this.userName, this.userPasswd,
					this.debug);

			if (connection == null) {
				System.out.println("Connection is null ");
				logToErrorFile("[OraRacTmpTabTest] compute Measure()",
						"database conn is null ", "TargetHost"
								+ this.targetHost);
				// With no connection, each name from the previous run gets measureCount values of
				// -1, so those rows still appear; the finally block runs after the return below.
				for (int prevInfoNo = 0; prevInfoNo < this.prevInfoList.size(); prevInfoNo++) {
					ArrayList prevInfoMeasureList = new ArrayList();
					String prevInfo = (String) this.prevInfoList
							.get(prevInfoNo);
					for (int count = 0; count < this.measureCount; count++)
						prevInfoMeasureList.add(new Double(
								DEFAULT_MINUS_ONE));
					System.out.println("Adding MeasureList :"
							+ prevInfoMeasureList);
					addNewMeasure(prevInfo, prevInfoMeasureList);
				}

				return;
			}

			// The list is reset only once a connection exists, so a failed connection keeps the
			// previous run's names for the fallback above.
			this.prevInfoList = new ArrayList();
			statement = null;

			System.out.println(this.entity + " qryString :" + qryString
					+ " for targetHost:" + this.targetHost + " reportingName :"
					+ this.reportingName + " Port :" + this.portNo + " SID :"
					+ this.oraSid + " serviceName:" + this.serviceName);
			try {
				statement = connection.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :", this.entity
						+ " Failed to Create Statement targetHost:"
						+ this.targetHost + " reportingName :"
						+ this.reportingName + " Port :" + this.portNo
						+ " SID :" + this.oraSid + " serviceName:"
						+ this.serviceName, e.toString());
				e.printStackTrace();
				closeConn(connection);
				return;
			}

			try {
				// If the query fails, the statement is closed and resultSet stays null, so the
				// per-instance loop is skipped and the summary query still runs on a new
				// statement.
				resultSet = statement.executeQuery(qryString);
			} catch (Exception e) {
				logToErrorFile("Error :", this.entity
						+ " Exception while execute Query for targetHost:"
						+ this.targetHost + " reportingName :"
						+ this.reportingName + " Port :" + this.portNo
						+ " SID :" + this.oraSid + " serviceName:"
						+ this.serviceName, e.toString());
				e.printStackTrace();
				closeST(statement);
			}

			if (resultSet != null) {
				while (resultSet.next()) {
					ArrayList measureList = new ArrayList();

					String info_val = resultSet.getString(1);
					// The instance label is trimmed only when it is non-blank.
					if ((info_val != null) && (info_val.trim().length() > 0)) {
						info_val = info_val.trim();
					}

					String tabSpcName = resultSet.getString(2);

					// Rows without a tablespace name produce no measure.
					if ((tabSpcName == null)
							|| (tabSpcName.trim().length() <= 0)) {
						continue;
					}
					tabSpcName = tabSpcName.trim();
					if (this.debug) {
						System.out.println("tabSpcName :" + tabSpcName);
					}
					String used = resultSet.getString(3);
					String free = resultSet.getString(4);
					String total = resultSet.getString(5);
					String max = resultSet.getString(6);

					// Columns are read as strings and parsed, so a null or non-numeric value
					// throws and sends control to the outer catch.
					double used_val = Double.valueOf(used.trim()).doubleValue();

					double free_val = Double.valueOf(free.trim()).doubleValue();

					double total_val = Double.valueOf(total.trim()).doubleValue();

					double max_val = Double.valueOf(max.trim()).doubleValue();

					// Percentages are taken against the tempfile size rather than the segment
					// total, e.g. used 200 and max 800 give 25.0 used and 75.0 free.
					double usedPer = used_val / max_val * 100.0D;
					double freePer = (max_val - used_val) / max_val * 100.0D;

					measureList.add(new Double(used_val));
					measureList.add(new Double(free_val));
					measureList.add(new Double(total_val));
					measureList.add(new Double(max_val));
					measureList.add(new Double(usedPer));
					measureList.add(new Double(freePer));

					if (this.debug) {
						System.out.println("[OraRacTmpTabTest]:====>info:=="
								+ info_val + "_" + tabSpcName);
						System.out.println("[OraRacTmpTabTest]:====>used:=="
								+ used_val);
						System.out.println("[OraRacTmpTabTest]:====>free:=="
								+ free_val);
						System.out.println("[OraRacTmpTabTest]:====>total:=="
								+ total_val);
						System.out.println("[OraRacTmpTabTest]:====>max:=="
								+ max_val);
						System.out.println("[OraRacTmpTabTest]:====>usedPer:=="
								+ usedPer);
						System.out.println("[OraRacTmpTabTest]:====>freePer:=="
								+ freePer);
						System.out.println("[OraRacTmpTabTest]:====>measureList:=="
								+ measureList);
					}

					if ((measureList != null) && (measureList.size() > 0)) {
						// Any label containing "Sum" is reported under the fixed name "Summary";
						// any other label becomes label_tablespace, such as "DB01_TEMP".
						if (info_val.indexOf("Sum") > -1) {
							String temp_info = info_val.substring(info_val
									.indexOf("Sum"), info_val.length());

							info = "Summary";
						} else {
							info = info_val + "_" + tabSpcName;
						}
						System.out.println(this.entity + " info :" + info
								+ " measureList ::" + measureList
								+ " for targetHost:" + this.targetHost
								+ " reportingName :" + this.reportingName
								+ " Port :" + this.portNo + " SID :"
								+ this.oraSid + " serviceName:"
								+ this.serviceName);

						addNewMeasure(info, measureList);

						// Records the name so a later failure can report it with -1 values.
						this.prevInfoList.add(info);
					}

				}

				closeRS(resultSet);
				closeST(statement);
			}

			String summaryBlk = "";
			double fm = 0.0D;
			double fm1 = 0.0D;
			double fm2 = 0.0D;
			double fm3 = 0.0D;
			double fm4 = 0.0D;
			double fm5 = 0.0D;
			ArrayList measureList = new ArrayList();
			double used = 0.0D;
			double free = 0.0D;
			double total = 0.0D;
			double max = 0.0D;

			statement = null;
			try {
				statement = connection.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :", this.entity
						+ " Failed to Create Statement targetHost:"
						+ this.targetHost + " reportingName :"
						+ this.reportingName + " Port :" + this.portNo
						+ " SID :" + this.oraSid + " serviceName:"
						+ this.serviceName, e.toString());
				e.printStackTrace();
				closeConn(connection);
				return;
			}

			// Reads the instance-local v$sort_segment view; free is computed as tempfile size
			// minus used, not read from the segment.
			String summaryQry = "SELECT A.tablespace_name tablespace,SUM (A.used_blocks * D.block_size) / 1024 / 1024 used_mbytes,D.gb_total - SUM (A.used_blocks * D.block_size) / 1024 / 1024 free_mbytes,sum(a.total_blocks*D.block_size)/1024/1024 total_mbytes,D.gb_total maxsize_mb FROM v$sort_segment A,(SELECT B.name, C.block_size, SUM (C.bytes) / 1024 / 1024 gb_total FROM v$tablespace B, v$tempfile C WHERE B.ts#= C.ts# GROUP BY B.name, C.block_size) D WHERE A.tablespace_name = D.name GROUP by A.tablespace_name, D.gb_total";

			System.out.println(this.entity + " summaryQry :" + summaryQry
					+ " for targetHost:" + this.targetHost + " reportingName :"
					+ this.reportingName + " Port :" + this.portNo + " SID :"
					+ this.oraSid + " serviceName:" + this.serviceName);

			resultSet = statement.executeQuery(summaryQry);

			// Sums all tablespaces into one total. For example, tablespaces with used 100 and 50
			// and max 1000 and 500 give used 150 and max 1500, which is 10.0 used percent.
			while (resultSet.next()) {
				String tabSpcName = resultSet.getString(1);
				double val_used = resultSet.getDouble(2);
				double val_free = resultSet.getDouble(3);
				double val_total = resultSet.getDouble(4);
				double val_max = resultSet.getDouble(5);

				if ((tabSpcName == null) || (tabSpcName.trim().length() == 0)) {
					continue;
				}
				System.out.println(this.entity + " tableSpaceName :"
						+ tabSpcName + " for targetHost:" + this.targetHost
						+ " reportingName :" + this.reportingName + " Port :"
						+ this.portNo + " SID :" + this.oraSid
						+ " serviceName:" + this.serviceName);

				used += val_used;
				free += val_free;
				total += val_total;
				max += val_max;
			}

			// The connection is closed before the summary row is built, since no more queries
			// follow.
			closeRS(resultSet);
			closeST(statement);
			closeConn(connection);

			double usedPer = used / max * 100.0D;
			double freePer = (max - used) / max * 100.0D;

			measureList.add(new Double(used));
			measureList.add(new Double(free));
			measureList.add(new Double(total));
			measureList.add(new Double(max));
			measureList.add(new Double(usedPer));
			measureList.add(new Double(freePer));

			System.out.println(this.entity + " info : " + "Summary "
					+ " measureList :" + measureList + " for targetHost:"
					+ this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo + " SID :" + this.oraSid
					+ " serviceName:" + this.serviceName);

			// The summary name is passed directly and is not added to prevInfoList.
			addNewMeasure("Summary", measureList);
		} catch (Exception e) {
			logToErrorFile("Error :", this.entity
					+ " compute Measure() Exception while uploading "
					+ " for targetHost:" + this.targetHost + " reportingName :"
					+ this.reportingName + " Port :" + this.portNo + " SID :"
					+ this.oraSid + " serviceName:" + this.serviceName, e
					.toString());
			e.printStackTrace();
			// Because the list was reset after connecting, only names added earlier in this run
			// are replayed with -1 values; if the connection step itself threw, the previous run's
			// names are replayed.
			for (int prevInfoNo = 0; prevInfoNo < this.prevInfoList.size(); prevInfoNo++) {
				ArrayList prevInfoMeasureList = new ArrayList();
				String prevInfo = (String) this.prevInfoList.get(prevInfoNo);
				for (int count = 0; count < this.measureCount; count++)
					prevInfoMeasureList.add(new Double(
							DEFAULT_MINUS_ONE));
				System.out.println("Adding MeasureList :"
						+ prevInfoMeasureList);
				addNewMeasure(prevInfo, prevInfoMeasureList);
			}
		} finally {
			// Resources are closed again here on every path; the helpers swallow exceptions, so
			// closing something already closed or null cannot escape.
			try {
				closeRS(resultSet);
				closeST(statement);
				closeConn(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes a non-null result set and ignores any failure; setting the parameter to null does not
	 * clear the caller's variable.
	 */
	void closeRS(ResultSet resultSet) {
		try {
			if (resultSet != null)
				resultSet.close();
			resultSet = null;
		} catch (Exception localException) {
			resultSet = null;
		}
	}

	/**
	 * Same pattern as closeRS, applied to a statement.
	 */
	void closeST(Statement statement) {
		try {
			if (statement != null)
				statement.close();
			statement = null;
		} catch (Exception localException) {
			statement = null;
		}
	}

	/**
	 * Same pattern as closeRS, applied to a connection.
	 */
	void closeConn(Connection connection) {
		try {
			if (connection != null)
				connection.close();
			connection = null;
		} catch (Exception localException) {
			connection = null;
		}
	}

	/**
	 * Builds the test from command-line parameters and runs one collection pass.
	 */
	public static void main(String[] args) {
		OraRacTmpTabTest racPcgUseTableSpc = new OraRacTmpTabTest(args);
		racPcgUseTableSpc.computeMeasures(new Hashtable());
	}
}
