/*
 * Reports call-quality measures for one tenant from call records held in a local H2 database. The
 * measures are stream totals, failed, dropped, setup-failed, succeeded and setup-succeeded counts,
 * three percentages and an average duration. The constructor normalizes the tenant, detail-row
 * limit and optional lookup-domain parameters into fields. computeMeasures then picks one table
 * pair (a main table and its _TEMP snapshot), sums per stream id, deletes the processed rows from
 * both tables and passes ten values to addNewMeasure. Rows behind each category are also formatted
 * into ~!~-separated strings and kept in hshmap under fixed keys.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * Extends GenericTest, whose constructor consumes the args array and whose members (reportingName,
 * entity, measureCount, getValueForParam, logToErrorFile, addNewMeasure) are used here without
 * being defined here. Construction fills the fields that computeMeasures reads. computeMeasures
 * replaces hshmap on entry, so no detail rows carry over from an earlier call.
 */
public class MTMWHCalSumryTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Holds either the trimmed tenant name or the sentinel "none". The constructor maps null,
	 * blank text and "none" in any case to that sentinel, and computeMeasures returns early while
	 * it holds it. Every query binds this value as its TENANT_NAME parameter, so it also limits
	 * the deletes at the end of a run to this tenant's rows.
	 */
	String tenantName = "none";

	/**
	 * Detail rows from the latest computeMeasures call, keyed by one of five fixed category names.
	 * A key is present only when its list has at least one entry. Both freeTest and the start of
	 * computeMeasures replace it with a new empty map.
	 */
	HashMap<String, ArrayList<String>> hshmap;
	boolean isteamsenabled = false;
	String rptETimandUPN = "none";
	/**
	 * Raw Show_Top_N_DD value as read; showTopNDD below is the form computeMeasures uses.
	 */
	String shwTopNDD = "";
	/**
	 * Normalized detail-row limit: "none", "all" (any case) or text that computeMeasures passes to
	 * Long.parseLong. A value made only of spaces is not empty, so it is trimmed to "" here. It
	 * then fails parsing with NumberFormatException, which the outer catch of computeMeasures logs
	 * before any connection is opened.
	 */
	String showTopNDD = "";
	/**
	 * Lookup_Domain value, read only when reportingName ends with "_mtd". computeMeasures never
	 * puts this text into a query; it only tests whether it is empty, to choose the *_DOMAIN table
	 * pair over the plain pair.
	 */
	String fetchdomains = "";

	/**
	 * Drops the previous detail map by installing a new empty one; the lists the old map
	 * referenced are left as they were.
	 */
	@Override
	public void freeTest() {
		hshmap = new HashMap<String, ArrayList<String>>();
	}

	/**
	 * Parameters are read once here. computeMeasures works from the stored fields and does not
	 * call getValueForParam itself.
	 */
	public MTMWHCalSumryTest(String args[]) {
		super(args);
		
		// Hands the inherited measureCount to setMeasureCount before any measure is produced. Each
		// addNewMeasure call in computeMeasures supplies a list of exactly ten values.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		// Only reporting names ending in "_mtd" read Lookup_Domain. For any other name
		// fetchdomains keeps its initial "", and computeMeasures uses MTM_CALLS_OVERVIEW and
		// MTM_CALLS_OVERVIEW_TEMP.
		if (reportingName.endsWith("_mtd")) {
			fetchdomains = getValueForParam("Lookup_Domain");
		}

		// A null or empty parameter becomes "none", which computeMeasures turns into LIMIT 0: no
		// detail rows are gathered, but the totals are still computed. Example: " 5 " is stored as
		// "5".
		shwTopNDD = getValueForParam("Show_Top_N_DD");
		if (shwTopNDD != null && !shwTopNDD.equals(""))
			showTopNDD = shwTopNDD.trim();
		else
			showTopNDD = "none";
		
		// Example: "  tenantA " becomes "tenantA", while null, "", "   " and "NONE" all become
		// "none". The same test is repeated at the top of computeMeasures.
		tenantName = getValueForParam("Tenant_Name");
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none"))
			tenantName = tenantName.trim();
		else
			tenantName = "none";
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {
			// The constructor stores either a trimmed name or "none", so this matches exactly when
			// no usable tenant was configured. Returning here adds no measures and leaves hshmap
			// as it was.
			if (tenantName == null || ! (tenantName.trim().length() > 0) || tenantName.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity, "["+reportingName+"] " + "Please provide valid tenant name - " + tenantName);
				return;
			}
			
			// Base directory of the H2 database file. If the variable is unset, the concatenation
			// in the URL below yields a path that begins with "null".
			String eGInstallDir = System.getenv("EGURKHA_INSTALL_DIR");
			// A fresh map per call keeps details from an earlier run out of this one, even when
			// this run ends in an exception.
			hshmap = new HashMap<String, ArrayList<String>>();
			// Running totals shared by every stream id processed in the chosen path. They are
			// doubles, so the percentage divisions below use floating-point arithmetic. The four
			// zerototal values stay 0 and fill the last four measure slots when no records exist.
			double totalStreams = 0,totalFailedStreams = 0,totalCallDropped = 0,totalCallSetupFailed = 0,totalSucceeded = 0,totalCallSetupSucceeded = 0,zerototal1 = 0,zerototal2 = 0,zerototal3 = 0,zerototal4 = 0,totalAvgDuration = 0;
			// arr1 to arr5 collect detail strings for, in order, failed media streams, dropped
			// calls, call-setup failures, succeeded streams and call-setup successes. Each list is
			// stored in hshmap under its key at the end of a processing path.
			ArrayList<String> arr1 = new ArrayList<String>();
			ArrayList<String> arr2 = new ArrayList<String>();
			ArrayList<String> arr3 = new ArrayList<String>();
			ArrayList<String> arr4 = new ArrayList<String>();
			ArrayList<String> arr5 = new ArrayList<String>();
			// Measure order, the same in every path: total streams, failed streams, dropped, setup
			// failed, succeeded, setup succeeded, setup-failed percent, dropped percent,
			// failed-stream percent, average duration.
			ArrayList<Double> measures = new ArrayList<Double>();
			String showTopN = "";
			// Builds the suffix appended to each detail query. "none" gives LIMIT 0 (no detail
			// rows), "all" gives a blank (no limit), and anything else is parsed as a long. "10"
			// gives "LIMIT 10", while "ten" throws NumberFormatException here, before the
			// connection exists. The limit applies to each category query for each stream id, so
			// LIMIT 10 over 3 stream ids can yield up to 30 rows in one category.
			if (showTopNDD.equalsIgnoreCase("none"))
				showTopN = "LIMIT 0";
			else if (showTopNDD.equalsIgnoreCase("all"))
				showTopN = " ";
			else
				showTopN = "LIMIT " + Long.parseLong(showTopNDD.trim());
			Connection connection = null;
			// Opens the H2 file database in automatic mixed mode (AUTO_SERVER=TRUE), so another
			// process can have the same file open. DB_CLOSE_ON_EXIT=FALSE stops H2 from closing
			// the database from its own shutdown hook. A failure here throws SQLException outside
			// the inner try, so it goes to the outer catch and the inner finally is never entered.
			connection = DriverManager.getConnection("jdbc:h2:file:" + eGInstallDir + "/Webhooks/DB/eGWebhooks;DB_CLOSE_ON_EXIT=FALSE;AUTO_SERVER=TRUE", "eGWebHooksO365", "DB_PASSWORD_PLACEHOLDER");
			// Reused to hold both SELECT and DELETE text during the cleanup steps.
			String deletestmt = "";
			// Everything that uses the connection sits in this try, so the finally block closes it
			// on success, on SQLException and on any other exception. A ParseException from a
			// timestamp, for example, closes the connection here and then continues to the outer
			// catch.
			try {
				String fetchdomainsWhereSql = "";
				// Chooses the table pair. A non-empty lookup value selects
				// MTM_CALLS_OVERVIEW_DOMAIN and its _TEMP copy; otherwise the plain
				// MTM_CALLS_OVERVIEW pair is used. Both pairs go through the same steps.
				if (!fetchdomains.isEmpty()) {
					// Condition text spliced into the SELECT statements of this path. It carries
					// one placeholder, which each use binds to the tenant.
					fetchdomainsWhereSql = "TENANT_NAME=? ";
					// Probes the TEMP table first. Rows already there for this tenant are
					// processed as they stand, and nothing new is copied from the main table in
					// this run. Such rows exist, for instance, when an earlier run stopped before
					// its deletes.
					String sql1 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? ";
					PreparedStatement pstmt = connection.prepareStatement(sql1);
					pstmt.setString(1, tenantName);
					ResultSet res5 = pstmt.executeQuery();
					// Only the existence of one row matters here; the next query reads the rows
					// again in full.
					if (res5.next()) {
						String selectSql = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where " + fetchdomainsWhereSql;
						PreparedStatement pstmt1 = connection.prepareStatement(selectSql);
						pstmt1.setString(1, tenantName);
						ResultSet rs1 = pstmt1.executeQuery();
						// Visits each TEMP row and uses its Stream_Id to limit every aggregate and
						// detail query. A Stream_Id stored on k rows is visited k times, and each
						// visit adds the full per-stream sums and detail rows again. Example: two
						// rows with AUDIO_STREAM 3 that share one id add 6 per visit, 12 in all.
						while(rs1.next()) {
							String StreamId = rs1.getString("Stream_Id");
							// SUM over the rows for this tenant and stream id. An aggregate
							// without GROUP BY returns one row even when nothing matches. In that
							// case SUM is SQL NULL, getInt reports it as 0, and the addition below
							// changes nothing.
							String selectSql1 = "SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement pstmt2 = connection.prepareStatement(selectSql1);
							pstmt2.setString(1, tenantName);
							pstmt2.setString(2, StreamId);
							ResultSet rs2 = pstmt2.executeQuery();
							while (rs2.next()) {
								totalStreams += rs2.getInt("totalStreamsCount");
							}

							// Adds only positive FAILED_STREAMS values. The >0 filter drops zero
							// and negative entries, so they cannot offset the total.
							String selectSql2 = "SELECT SUM(FAILED_STREAMS) as totalFailedStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 ";
							PreparedStatement pstmt3 = connection.prepareStatement(selectSql2);
							pstmt3.setString(1, tenantName);
							pstmt3.setString(2, StreamId);
							ResultSet rs3 = pstmt3.executeQuery();
							while (rs3.next()) {
								totalFailedStreams += rs3.getInt("totalFailedStreamsCount");
							}

							// Fetches the rows behind the failed count, capped by showTopN. The
							// query has no ORDER BY, so under a limit the rows kept are whichever
							// the database returns first.
							String selectSql3 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 " + showTopN;
							PreparedStatement pstmt4 = connection.prepareStatement(selectSql3);
							pstmt4.setString(1, tenantName);
							pstmt4.setString(2, StreamId);
							ResultSet rs4 = pstmt4.executeQuery();
							while (rs4.next()) {
								String startTime = rs4.getString("START_TIME");
								String endTime = rs4.getString("END_DATE_TIME");
								String FirstUPN = rs4.getString("FIRSTUPN");
								String SecondUPN = rs4.getString("SECONDUPN");
								String FirstIP = rs4.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs4.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs4.getString("CALL_RECORD_ID");
								String StreamId1 = rs4.getString("STREAM_ID");
								int failedstreams = rs4.getInt("FAILED_STREAMS");
								String Calltype = rs4.getString("CALLTYPE");
								String Participants = rs4.getString("PARTICIPANTS");
								String Participantsid = rs4.getString("PARTICIPANTSID");
								String Calledid = rs4.getString("CALLERID");
								String Callerdisplayname = rs4.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs4.getString("CALLEEID");
								String CalleeDisplayName = rs4.getString("CALLEEDISPLAY_NAME");
								// A new formatter is built for every row. Both timestamps must
								// match yyyy-MM-dd HH:mm:ss and are read in the default time zone.
								// Text that does not parse throws ParseException, which skips all
								// remaining work, including the deletes, closes the connection in
								// finally and is logged by the outer catch.
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								// Elapsed milliseconds; negative when the end time precedes the
								// start time.
								long duration = d2.getTime() - d1.getTime();
								// Duration is encoded as whole minutes plus seconds divided by
								// 100, not as decimal minutes. Example: 10:00:00 to 10:02:30 is
								// 150000 ms, giving 30 seconds, 2 whole minutes and numDuration
								// 0.30, so the string is "2.30". Leftover seconds range from 0 to
								// 59, so the fraction never reaches .60.
								long diffSecondTime = (((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								// With zero leftover seconds the whole minutes print without
								// decimals; 10:00:00 to 10:05:00 gives "5". Otherwise
								// String.format uses the default locale, so the decimal separator
								// may be a comma.
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));

								String callerInfo1 = "";
								String callerInfo2 = "";
								// A missing or empty UPN gets the literal "Not Available". Other
								// null fields, such as the IP addresses, are concatenated as the
								// text "null".
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}
								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								// Field order after the leading "-~!~-~!~": start, end, first UPN,
								// second UPN, duration, first IP, second IP, call record id,
								// stream id, this category's count (FAILED_STREAMS here), call
								// type, participants, participant ids, CALLERID, caller display
								// name, callee id, callee display name. Anything that splits these
								// strings on ~!~ relies on this order. The other four lists use
								// the same layout with their own count column.
								arr1.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId1 + "~!~" + failedstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							// Dropped-call total for this stream id, again summing only positive
							// CALL_DROPPED_FAILED values.
							String selectSql4 = "SELECT SUM(CALL_DROPPED_FAILED) as totalCallDroppedStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 ";
							PreparedStatement droppedPstmt = connection.prepareStatement(selectSql4);
							droppedPstmt.setString(1, tenantName);
							droppedPstmt.setString(2, StreamId);
							ResultSet droppedRs = droppedPstmt.executeQuery();
							while (droppedRs.next()) {
								totalCallDropped += droppedRs.getInt("totalCallDroppedStreamsCount");
							}

							// Detail rows for dropped calls under the same limit. The tenth field
							// of each string carries CALL_DROPPED_FAILED instead of
							// FAILED_STREAMS.
							String selectSql5 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 " + showTopN;
							PreparedStatement pstmt5 = connection.prepareStatement(selectSql5);
							pstmt5.setString(1, tenantName);
							pstmt5.setString(2, StreamId);
							ResultSet rs5 = pstmt5.executeQuery();
							while (rs5.next()) {
								String startTime = rs5.getString("START_TIME");
								String endTime = rs5.getString("END_DATE_TIME");
								String FirstUPN = rs5.getString("FIRSTUPN");
								String SecondUPN = rs5.getString("SECONDUPN");
								String FirstIP = rs5.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs5.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs5.getString("CALL_RECORD_ID");
								String StreamId1 = rs5.getString("STREAM_ID");
								int calldroppedfailed = rs5.getInt("CALL_DROPPED_FAILED");
								String Calltype = rs5.getString("CALLTYPE");
								String Participants = rs5.getString("PARTICIPANTS");
								String Participantsid = rs5.getString("PARTICIPANTSID");
								String Calledid = rs5.getString("CALLERID");
								String Callerdisplayname = rs5.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs5.getString("CALLEEID");
								String CalleeDisplayName = rs5.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime = (((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));

								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}

								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr2.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId1 + "~!~" + calldroppedfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							// Call-setup failures for this stream id; the final sum becomes the
							// numerator of the first percentage measure.
							String selectSql6 = "SELECT SUM(CALL_SETUP_FAILED) as totalCalSetupfailedCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 ";
							PreparedStatement pstmt6 = connection.prepareStatement(selectSql6);
							pstmt6.setString(1, tenantName);
							pstmt6.setString(2, StreamId);
							ResultSet rs6 = pstmt6.executeQuery();
							while (rs6.next()) {
								totalCallSetupFailed += rs6.getInt("totalCalSetupfailedCount");
							}

							// Setup-failure detail rows. Their count field is CALL_SETUP_FAILED,
							// and each row goes to arr3.
							String selectSql7 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 " + showTopN;
							PreparedStatement pstmt7 = connection.prepareStatement(selectSql7);
							pstmt7.setString(1, tenantName);
							pstmt7.setString(2, StreamId);
							ResultSet rs7 = pstmt7.executeQuery();
							while (rs7.next()) {
								String startTime = rs7.getString("START_TIME");
								String endTime = rs7.getString("END_DATE_TIME");
								String FirstUPN = rs7.getString("FIRSTUPN");
								String SecondUPN = rs7.getString("SECONDUPN");
								String FirstIP = rs7.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs7.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs7.getString("CALL_RECORD_ID");
								String StreamId1 = rs7.getString("STREAM_ID");
								int calldsetupfailed = rs7.getInt("CALL_SETUP_FAILED");
								String Calltype = rs7.getString("CALLTYPE");
								String Participants = rs7.getString("PARTICIPANTS");
								String Participantsid = rs7.getString("PARTICIPANTSID");
								String Calledid = rs7.getString("CALLERID");
								String Callerdisplayname = rs7.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs7.getString("CALLEEID");
								String CalleeDisplayName = rs7.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime = (((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));
								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}

								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr3.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId1 + "~!~" + calldsetupfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							// SUCCEEDED_STREAMS_COUNT is summed for its own measure only and does
							// not enter any percentage.
							String selectSql8 = "SELECT SUM(SUCCEEDED_STREAMS_COUNT) as totalSucceededStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 ";
							PreparedStatement pstmt8 = connection.prepareStatement(selectSql8);
							pstmt8.setString(1, tenantName);
							pstmt8.setString(2, StreamId);
							ResultSet rs8 = pstmt8.executeQuery();
							while (rs8.next()) {
								totalSucceeded += rs8.getInt("totalSucceededStreamsCount");
							}

							// Succeeded-stream detail rows for arr4, built with the same duration
							// and UPN handling as the failure lists.
							String selectSql9 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 " + showTopN;
							PreparedStatement pstmt9 = connection.prepareStatement(selectSql9);
							pstmt9.setString(1, tenantName);
							pstmt9.setString(2, StreamId);
							ResultSet rs9 = pstmt9.executeQuery();
							while (rs9.next()) {
								String startTime = rs9.getString("START_TIME");
								String endTime = rs9.getString("END_DATE_TIME");
								String FirstUPN = rs9.getString("FIRSTUPN");
								String SecondUPN = rs9.getString("SECONDUPN");
								String FirstIP = rs9.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs9.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs9.getString("CALL_RECORD_ID");
								String StreamId1 = rs9.getString("STREAM_ID");
								int succeededstreams = rs9.getInt("SUCCEEDED_STREAMS_COUNT");
								String Calltype = rs9.getString("CALLTYPE");
								String Participants = rs9.getString("PARTICIPANTS");
								String Participantsid = rs9.getString("PARTICIPANTSID");
								String Calledid = rs9.getString("CALLERID");
								String Callerdisplayname = rs9.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs9.getString("CALLEEID");
								String CalleeDisplayName = rs9.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime = (((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));
								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}

								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr4.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId1 + "~!~" + succeededstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							// CALL_SETUP_SUCCEEDED likewise feeds only its own count measure.
							String selectSql10 = "SELECT SUM(CALL_SETUP_SUCCEEDED) as totalCallSetupSucceededCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_SUCCEEDED >0 ";
							PreparedStatement pstmt10 = connection.prepareStatement(selectSql10);
							pstmt10.setString(1, tenantName);
							pstmt10.setString(2, StreamId);
							ResultSet rs10 = pstmt10.executeQuery();
							while (rs10.next()) {
								totalCallSetupSucceeded += rs10.getInt("totalCallSetupSucceededCount");
							}

							// The last detail category; its rows go to arr5 and later appear under
							// TotalCallSetupSuccessStreamCount.
							String selectSql11 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? AND CALL_SETUP_SUCCEEDED >0 " + showTopN;
							PreparedStatement pstmt11 = connection.prepareStatement(selectSql11);
							pstmt11.setString(1, tenantName);
							pstmt11.setString(2, StreamId);
							ResultSet rs11 = pstmt11.executeQuery();
							while (rs11.next()) {
								String startTime = rs11.getString("START_TIME");
								String endTime = rs11.getString("END_DATE_TIME");
								String FirstUPN = rs11.getString("FIRSTUPN");
								String SecondUPN = rs11.getString("SECONDUPN");
								String FirstIP = rs11.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs11.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs11.getString("CALL_RECORD_ID");
								String StreamId1 = rs11.getString("STREAM_ID");
								int callsetupsucceeded = rs11.getInt("CALL_SETUP_SUCCEEDED");
								String Calltype = rs11.getString("CALLTYPE");
								String Participants = rs11.getString("PARTICIPANTS");
								String Participantsid = rs11.getString("PARTICIPANTSID");
								String Calledid = rs11.getString("CALLERID");
								String Callerdisplayname = rs11.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs11.getString("CALLEEID");
								String CalleeDisplayName = rs11.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime = (((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));
								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}

								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr5.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId1 + "~!~" + callsetupsucceeded + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							// Reads AVG_CALL_DURATION as text and adds it up over every row of the
							// stream id, with no >0 filter. A NULL value makes Double.parseDouble
							// throw NullPointerException, and non-numeric text throws
							// NumberFormatException. Either one ends the run through the outer
							// catch, before any delete.
							String selectSql12 = "SELECT AVG_CALL_DURATION FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? ";
							PreparedStatement pstmt12 = connection.prepareStatement(selectSql12);
							pstmt12.setString(1, tenantName);
							pstmt12.setString(2, StreamId);
							ResultSet rs12 = pstmt12.executeQuery();
							while (rs12.next()) {
								totalAvgDuration += Double.parseDouble(rs12.getString("AVG_CALL_DURATION"));
							}
						}

						// Cleanup runs only after all sums succeeded. For each TEMP row, rows with
						// the same tenant and Stream_Id are deleted from the main table. Rows that
						// reach the main table under other stream ids therefore stay for the next
						// run. Under the JDBC default auto-commit mode, each DELETE commits on its
						// own.
						String deletestmt1 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=?";
						PreparedStatement pstmt18 = connection.prepareStatement(deletestmt1);
						pstmt18.setString(1, tenantName);
						ResultSet re = pstmt18.executeQuery();
						while (re.next()) {
							String streamId = re.getString("Stream_Id");
							deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW_DOMAIN where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
							delpstmt.setString(1, tenantName);
							delpstmt.setString(2, streamId);
							delpstmt.executeUpdate();
						}

						// Empties this tenant's TEMP rows last. If a failure strikes before this
						// point, the next run finds the rows and takes the branch that reuses
						// them.
						deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=?";
						PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
						delpstmt.setString(1, tenantName);
						delpstmt.executeUpdate();

						// Percentages are taken against total audio streams. Example: 40 streams
						// with 2 setup failures, 4 drops and 10 failed streams give 5, 10 and 25.
						// When totalStreams is 0, these double divisions yield NaN (0/0) or
						// Infinity instead of throwing.
						double failedpercent = (totalCallSetupFailed / totalStreams) * 100;
						double dropedpercent = (totalCallDropped / totalStreams) * 100;
						double finalfailedpercent = (totalFailedStreams / totalStreams) * 100;
						// Sum of per-row AVG_CALL_DURATION values divided by total AUDIO_STREAM.
						// Example: two rows with averages 4.0 and 6.0 and one audio stream each
						// give 10 / 2 = 5.0.
						double finalavgDuration = (totalAvgDuration / totalStreams);
						measures.add(totalStreams);
						measures.add(totalFailedStreams);
						measures.add(totalCallDropped);
						measures.add(totalCallSetupFailed);
						measures.add(totalSucceeded);
						measures.add(totalCallSetupSucceeded);
						measures.add(failedpercent);
						measures.add(dropedpercent);
						measures.add(finalfailedpercent);
						measures.add(finalavgDuration);
						// One call reports the whole ten-value list. It comes after every SQL
						// statement of the path, so any SQL failure in this run means nothing is
						// reported.
						addNewMeasure(measures);
						// A category with no rows gets no key, so an absent key means no detail
						// rows in this run. With showTopN at LIMIT 0, all five lists stay empty
						// and so does the map.
						if (!arr1.isEmpty()) {
							hshmap.put("TotalMediaFailedStreamCount", arr1);
						}
						if (!arr2.isEmpty()) {
							hshmap.put("TotalCallDroppedStreamCount", arr2);
						}
						if (!arr3.isEmpty()) {
							hshmap.put("TotalCallSetupFailedStreamCount", arr3);
						}
						if (!arr4.isEmpty()) {
							hshmap.put("TotalMediaSuccessStreamCount", arr4);
						}
						if (!arr5.isEmpty()) {
							hshmap.put("TotalCallSetupSuccessStreamCount", arr5);
						}
					} else {
						// No rows were left in TEMP, so every main-table row for the tenant is
						// copied into TEMP in one statement. Later steps read only TEMP, and
						// cleanup deletes from the main table by the copied stream ids. SELECT *
						// into an INSERT without a column list requires both tables to have
						// matching columns in the same order.
						String selectSql13 = "INSERT INTO MTM_CALLS_OVERVIEW_DOMAIN_TEMP SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN where TENANT_NAME=? ORDER BY START_TIME DESC";
						PreparedStatement pstmt13 = connection.prepareStatement(selectSql13);
						pstmt13.setString(1, tenantName);
						// executeUpdate returns the number of rows copied. Zero means the tenant
						// has no records, and the else branch reports zeros.
						if (pstmt13.executeUpdate() > 0) {
							// Reads the fresh copy back using the same tenant condition as the
							// earlier probe.
							String whereSql16 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where " + fetchdomainsWhereSql;
							PreparedStatement pstmt26 = connection.prepareStatement(whereSql16);
							pstmt26.setString(1, tenantName);
							ResultSet rs26 = pstmt26.executeQuery();
							// Same per-stream summing as the branch that reuses TEMP rows, here
							// over the rows just copied. StreamId2 names the outer stream id, so
							// the detail loops can declare their own StreamId.
							while (rs26.next()) {
								String StreamId2 = rs26.getString("Stream_Id");
								String selectSql14 = "SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement pstmt14 = connection.prepareStatement(selectSql14);
								pstmt14.setString(1, tenantName);
								pstmt14.setString(2, StreamId2);
								ResultSet rs14 = pstmt14.executeQuery();
								while (rs14.next()) {
									totalStreams += rs14.getInt("totalStreamsCount");
								}
								String selectSql15 = "SELECT SUM(FAILED_STREAMS) as totalFailedStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 ";
								PreparedStatement pstmt15 = connection.prepareStatement(selectSql15);
								pstmt15.setString(1, tenantName);
								pstmt15.setString(2, StreamId2);
								ResultSet rs15 = pstmt15.executeQuery();
								while (rs15.next()) {
									totalFailedStreams += rs15.getInt("totalFailedStreamsCount");
								}

								String selectSql16 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 " + showTopN;
								PreparedStatement pstmt16 = connection.prepareStatement(selectSql16);
								pstmt16.setString(1, tenantName);
								pstmt16.setString(2, StreamId2);
								ResultSet rs16 = pstmt16.executeQuery();
								while (rs16.next()) {
									String startTime = rs16.getString("START_TIME");
									String endTime = rs16.getString("END_DATE_TIME");
									String FirstUPN = rs16.getString("FIRSTUPN");
									String SecondUPN = rs16.getString("SECONDUPN");
									String FirstIP = rs16.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs16.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs16.getString("CALL_RECORD_ID");
									// Taken from the detail row itself; the WHERE clause makes it
									// equal to StreamId2.
									String StreamId = rs16.getString("STREAM_ID");
									int failedstreams = rs16.getInt("FAILED_STREAMS");
									String Calltype = rs16.getString("CALLTYPE");
									String Participants = rs16.getString("PARTICIPANTS");
									String Participantsid = rs16.getString("PARTICIPANTSID");

									String Calledid = rs16.getString("CALLERID");
									String Callerdisplayname = rs16.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs16.getString("CALLEEID");
									String CalleeDisplayName = rs16.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									// Example for this path: 09:15:05 to 09:15:50 is 45 seconds
									// and 0 whole minutes, giving numDuration 0.45 and the string
									// "0.45".
									long diffSecondTime = (((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}
									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									// Appended to the same arr1 that the other branch fills. Only
									// one branch runs per call, so each list holds rows from a
									// single source.
									arr1.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + failedstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql17 = "SELECT SUM(CALL_DROPPED_FAILED) as totalCallDroppedStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 ";
								PreparedStatement pstmt17 = connection.prepareStatement(selectSql17);
								pstmt17.setString(1, tenantName);
								pstmt17.setString(2, StreamId2);
								ResultSet rs17 = pstmt17.executeQuery();
								while (rs17.next()) {
									totalCallDropped += rs17.getInt("totalCallDroppedStreamsCount");
								}

								String selectSql18 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 " + showTopN;
								PreparedStatement pstmt18 = connection.prepareStatement(selectSql18);
								pstmt18.setString(1, tenantName);
								pstmt18.setString(2, StreamId2);
								ResultSet rs18 = pstmt18.executeQuery();
								while (rs18.next()) {
									String startTime = rs18.getString("START_TIME");
									String endTime = rs18.getString("END_DATE_TIME");
									String FirstUPN = rs18.getString("FIRSTUPN");
									String SecondUPN = rs18.getString("SECONDUPN");
									String FirstIP = rs18.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs18.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs18.getString("CALL_RECORD_ID");
									String StreamId = rs18.getString("STREAM_ID");
									// This category's count column; it fills the tenth field of
									// the dropped-call string.
									int calldroppedfailed = rs18.getInt("CALL_DROPPED_FAILED");
									String Calltype = rs18.getString("CALLTYPE");
									String Participants = rs18.getString("PARTICIPANTS");
									String Participantsid = rs18.getString("PARTICIPANTSID");
									String Calledid = rs18.getString("CALLERID");
									String Callerdisplayname = rs18.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs18.getString("CALLEEID");
									String CalleeDisplayName = rs18.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime = (((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}

									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr2.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + calldroppedfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql19 = "SELECT SUM(CALL_SETUP_FAILED) as totalCalSetupfailedCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 ";
								PreparedStatement pstmt19 = connection.prepareStatement(selectSql19);
								pstmt19.setString(1, tenantName);
								pstmt19.setString(2, StreamId2);
								ResultSet rs19 = pstmt19.executeQuery();
								while (rs19.next()) {
									// Adds into the same setup-failure total that later divides by
									// totalStreams.
									totalCallSetupFailed += rs19.getInt("totalCalSetupfailedCount");
								}

								String selectSql20 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 " + showTopN;
								PreparedStatement pstmt20 = connection.prepareStatement(selectSql20);
								pstmt20.setString(1, tenantName);
								pstmt20.setString(2, StreamId2);
								ResultSet rs20 = pstmt20.executeQuery();
								while (rs20.next()) {
									String startTime = rs20.getString("START_TIME");
									String endTime = rs20.getString("END_DATE_TIME");
									String FirstUPN = rs20.getString("FIRSTUPN");
									String SecondUPN = rs20.getString("SECONDUPN");
									String FirstIP = rs20.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs20.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs20.getString("CALL_RECORD_ID");
									String StreamId = rs20.getString("STREAM_ID");
									int calldsetupfailed = rs20.getInt("CALL_SETUP_FAILED");
									String Calltype = rs20.getString("CALLTYPE");
									String Participants = rs20.getString("PARTICIPANTS");
									String Participantsid = rs20.getString("PARTICIPANTSID");
									String Calledid = rs20.getString("CALLERID");
									String Callerdisplayname = rs20.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs20.getString("CALLEEID");
									String CalleeDisplayName = rs20.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime = (((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}

									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr3.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + calldsetupfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql21 = "SELECT SUM(SUCCEEDED_STREAMS_COUNT) as totalSucceededStreamsCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 ";
								PreparedStatement pstmt21 = connection.prepareStatement(selectSql21);
								pstmt21.setString(1, tenantName);
								pstmt21.setString(2, StreamId2);
								ResultSet rs21 = pstmt21.executeQuery();
								while (rs21.next()) {
									totalSucceeded += rs21.getInt("totalSucceededStreamsCount");
								}

								String selectSql22 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 " + showTopN;
								PreparedStatement pstmt22 = connection.prepareStatement(selectSql22);
								pstmt22.setString(1, tenantName);
								pstmt22.setString(2, StreamId2);
								ResultSet rs22 = pstmt22.executeQuery();
								while (rs22.next()) {
									String startTime = rs22.getString("START_TIME");
									String endTime = rs22.getString("END_DATE_TIME");
									String FirstUPN = rs22.getString("FIRSTUPN");
									String SecondUPN = rs22.getString("SECONDUPN");
									String FirstIP = rs22.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs22.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs22.getString("CALL_RECORD_ID");
									String StreamId = rs22.getString("STREAM_ID");
									// Count column for succeeded streams, placed in the tenth
									// field of each arr4 string.
									int succeededstreams = rs22.getInt("SUCCEEDED_STREAMS_COUNT");
									String Calltype = rs22.getString("CALLTYPE");
									String Participants = rs22.getString("PARTICIPANTS");
									String Participantsid = rs22.getString("PARTICIPANTSID");
									String Calledid = rs22.getString("CALLERID");
									String Callerdisplayname = rs22.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs22.getString("CALLEEID");
									String CalleeDisplayName = rs22.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime = (((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}
									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr4.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + succeededstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql23 = "SELECT SUM(CALL_SETUP_SUCCEEDED) as totalCallSetupSucceededCount FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? AND CALL_SETUP_SUCCEEDED >0 ";
								PreparedStatement pstmt23 = connection.prepareStatement(selectSql23);
								pstmt23.setString(1, tenantName);
								pstmt23.setString(2, StreamId2);
								ResultSet rs23 = pstmt23.executeQuery();
								while (rs23.next()) {
									// The condition uses upper-case AND; SQL keywords are
									// case-insensitive, so the filter matches the other branch.
									totalCallSetupSucceeded += rs23.getInt("totalCallSetupSucceededCount");
								}

								String selectSql24 = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_SUCCEEDED >0 " + showTopN;
								PreparedStatement pstmt24 = connection.prepareStatement(selectSql24);
								pstmt24.setString(1, tenantName);
								pstmt24.setString(2, StreamId2);
								ResultSet rs24 = pstmt24.executeQuery();
								while (rs24.next()) {
									String startTime = rs24.getString("START_TIME");
									String endTime = rs24.getString("END_DATE_TIME");
									String FirstUPN = rs24.getString("FIRSTUPN");
									String SecondUPN = rs24.getString("SECONDUPN");
									String FirstIP = rs24.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs24.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs24.getString("CALL_RECORD_ID");
									String StreamId = rs24.getString("STREAM_ID");
									int callsetupsucceeded = rs24.getInt("CALL_SETUP_SUCCEEDED");
									String Calltype = rs24.getString("CALLTYPE");
									String Participants = rs24.getString("PARTICIPANTS");
									String Participantsid = rs24.getString("PARTICIPANTSID");
									String Calledid = rs24.getString("CALLERID");
									String Callerdisplayname = rs24.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs24.getString("CALLEEID");
									String CalleeDisplayName = rs24.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime = (((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}

									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr5.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + callsetupsucceeded + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql25 = "SELECT AVG_CALL_DURATION FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? ";
								PreparedStatement pstmt25 = connection.prepareStatement(selectSql25);
								pstmt25.setString(1, tenantName);
								pstmt25.setString(2, StreamId2);
								ResultSet rs25 = pstmt25.executeQuery();
								while (rs25.next()) {
									// Same rule as the other average reads: a NULL or non-numeric
									// value stops the run before cleanup.
									totalAvgDuration += Double.parseDouble(rs25.getString("AVG_CALL_DURATION"));
								}
							}

							// deletestmt briefly holds a SELECT here. Its result lists the copied
							// stream ids that drive the per-stream deletes below.
							deletestmt = "SELECT * FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=?";
							PreparedStatement pstmt18 = connection.prepareStatement(deletestmt);
							pstmt18.setString(1, tenantName);
							ResultSet re = pstmt18.executeQuery();
							while (re.next()) {
								String streamId = re.getString("Stream_Id");
								// Removes from the main domain table only the rows whose tenant
								// and stream id match a copied row.
								deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW_DOMAIN where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
								delpstmt.setString(1, tenantName);
								delpstmt.setString(2, streamId);
								delpstmt.executeUpdate();
							}

							// Clears the snapshot so the next run copies fresh rows from the main
							// domain table.
							deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW_DOMAIN_TEMP where TENANT_NAME=?";
							PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
							delpstmt.setString(1, tenantName);
							delpstmt.executeUpdate();

							// Same derivations as before. Example: 8 streams with 1 setup failure
							// give 12.5 percent; 8 streams with no drops give 0.
							double failedpercent = (totalCallSetupFailed / totalStreams) * 100;
							double dropedpercent = (totalCallDropped / totalStreams) * 100;
							double finalfailedpercent = (totalFailedStreams / totalStreams) * 100;
							double finalavgDuration = (totalAvgDuration / totalStreams);
							measures.add(totalStreams);
							measures.add(totalFailedStreams);
							measures.add(totalCallDropped);
							measures.add(totalCallSetupFailed);
							measures.add(totalSucceeded);
							measures.add(totalCallSetupSucceeded);
							measures.add(failedpercent);
							measures.add(dropedpercent);
							measures.add(finalfailedpercent);
							measures.add(finalavgDuration);
							// Reached only after both delete steps, so the reported values always
							// match rows that are now gone from the tables.
							addNewMeasure(measures);
							if (!arr1.isEmpty()) {
								hshmap.put("TotalMediaFailedStreamCount", arr1);
							}
							if (!arr2.isEmpty()) {
								hshmap.put("TotalCallDroppedStreamCount", arr2);
							}
							if (!arr3.isEmpty()) {
								hshmap.put("TotalCallSetupFailedStreamCount", arr3);
							}
							if (!arr4.isEmpty()) {
								hshmap.put("TotalMediaSuccessStreamCount", arr4);
							}
							if (!arr5.isEmpty()) {
								hshmap.put("TotalCallSetupSuccessStreamCount", arr5);
							}
						} else {
							// Nothing was copied. The run logs at INFO and reports ten zeros,
							// since every total is still 0 here. hshmap stays empty and no delete
							// runs.
							logToErrorFile("INFO", entity, "[MTMWHCalSumryTest][No Record is available in the MTM Calls Overview Table]");
							measures.add(totalStreams);
							measures.add(totalFailedStreams);
							measures.add(totalCallDropped);
							measures.add(totalCallSetupFailed);
							measures.add(totalSucceeded);
							measures.add(totalCallSetupSucceeded);
							measures.add(zerototal1);
							measures.add(zerototal2);
							measures.add(zerototal3);
							measures.add(zerototal4);
							addNewMeasure(measures);
						}
					}
				} else {
					// Plain-table path, taken whenever fetchdomains is empty. It follows the
					// domain path step for step against MTM_CALLS_OVERVIEW and
					// MTM_CALLS_OVERVIEW_TEMP.
					String selectSql27 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? ";
					PreparedStatement pstmt27 = connection.prepareStatement(selectSql27);
					pstmt27.setString(1, tenantName);
					ResultSet res = pstmt27.executeQuery();
					if (res.next()) {
						// Runs the probe query a second time to iterate over all rows, since the
						// first result set served only to test for one row.
						String sql12 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=?";
						PreparedStatement stmt1 = connection.prepareStatement(sql12);
						stmt1.setString(1, tenantName);
						ResultSet re1 = stmt1.executeQuery();
						// Each TEMP row drives one round of the five category sums, their detail
						// queries and the average read, under the same duplicate rule described
						// for the domain path.
						while (re1.next()) {
							String streamId = re1.getString("Stream_Id");
							String selectSql13 = "SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement pstmt13 = connection.prepareStatement(selectSql13);
							pstmt13.setString(1, tenantName);
							pstmt13.setString(2, streamId);
							ResultSet rs13 = pstmt13.executeQuery();
							while (rs13.next()) {
								totalStreams += rs13.getInt("totalStreamsCount");
							}
							String selectSql14 = "SELECT SUM(FAILED_STREAMS) as totalFailedStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 ";
							PreparedStatement pstmt14 = connection.prepareStatement(selectSql14);
							pstmt14.setString(1, tenantName);
							pstmt14.setString(2, streamId);
							ResultSet rs14 = pstmt14.executeQuery();
							while (rs14.next()) {
								totalFailedStreams += rs14.getInt("totalFailedStreamsCount");
							}
							// Failed-stream details from the plain TEMP table, capped per stream
							// id by showTopN.
							String selectSql15 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 " + showTopN;
							PreparedStatement pstmt15 = connection.prepareStatement(selectSql15);
							pstmt15.setString(1, tenantName);
							pstmt15.setString(2, streamId);
							ResultSet rs15 = pstmt15.executeQuery();
							while (rs15.next()) {
								String startTime = rs15.getString("START_TIME");						
								String endTime = rs15.getString("END_DATE_TIME");
								String FirstUPN = rs15.getString("FIRSTUPN");
								String SecondUPN = rs15.getString("SECONDUPN");
								String FirstIP = rs15.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs15.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs15.getString("CALL_RECORD_ID");
								String StreamId = rs15.getString("STREAM_ID");
								int failedstreams = rs15.getInt("FAILED_STREAMS");
								String Calltype = rs15.getString("CALLTYPE");
								String Participants = rs15.getString("PARTICIPANTS");
								String Participantsid = rs15.getString("PARTICIPANTSID");
								String Calledid = rs15.getString("CALLERID");
								String Callerdisplayname = rs15.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs15.getString("CALLEEID");
								String CalleeDisplayName = rs15.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								// Minutes are not capped at an hour. Example: exactly one hour is
								// 3600000 ms, giving 0 leftover seconds and 60 minutes, so the
								// string is "60".
								long diffSecondTime =(((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));

								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}
								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr1.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + failedstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							String selectSql16 = "SELECT SUM(CALL_DROPPED_FAILED) as totalCallDroppedStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 ";
							PreparedStatement pstmt16 = connection.prepareStatement(selectSql16);
							pstmt16.setString(1, tenantName);
							pstmt16.setString(2, streamId);
							ResultSet rs16 = pstmt16.executeQuery();
							while (rs16.next()) {
								totalCallDropped += rs16.getInt("totalCallDroppedStreamsCount");
							}

							String selectSql17 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 " + showTopN;
							PreparedStatement pstmt17 = connection.prepareStatement(selectSql17);
							pstmt17.setString(1, tenantName);
							pstmt17.setString(2, streamId);
							ResultSet rs17 = pstmt17.executeQuery();
							while (rs17.next()) {
								String startTime = rs17.getString("START_TIME");								
								String endTime = rs17.getString("END_DATE_TIME");
								String FirstUPN = rs17.getString("FIRSTUPN");
								String SecondUPN = rs17.getString("SECONDUPN");
								String FirstIP = rs17.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs17.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs17.getString("CALL_RECORD_ID");
								String StreamId = rs17.getString("STREAM_ID");
								int calldroppedfailed = rs17.getInt("CALL_DROPPED_FAILED");
								String Calltype = rs17.getString("CALLTYPE");
								String Participants = rs17.getString("PARTICIPANTS");
								String Participantsid = rs17.getString("PARTICIPANTSID");
								String Calledid = rs17.getString("CALLERID");
								String Callerdisplayname = rs17.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs17.getString("CALLEEID");
								String CalleeDisplayName = rs17.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime =(((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));
								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}

								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr2.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + calldroppedfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							// Setup-failure sum for the plain tables; it becomes the numerator of
							// the first percentage.
							String selectSql18 = "SELECT SUM(CALL_SETUP_FAILED) as totalCalSetupfailedCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 ";
							PreparedStatement pstmt18 = connection.prepareStatement(selectSql18);
							pstmt18.setString(1, tenantName);
							pstmt18.setString(2, streamId);
							ResultSet rs18 = pstmt18.executeQuery();
							while (rs18.next()) {
								totalCallSetupFailed += rs18.getInt("totalCalSetupfailedCount");
							}

							String selectSql19 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 " + showTopN;
							PreparedStatement pstmt19 = connection.prepareStatement(selectSql19);
							pstmt19.setString(1, tenantName);
							pstmt19.setString(2, streamId);
							ResultSet rs19 = pstmt19.executeQuery();
							while (rs19.next()) {
								String startTime = rs19.getString("START_TIME");								
								String endTime = rs19.getString("END_DATE_TIME");
								String FirstUPN = rs19.getString("FIRSTUPN");
								String SecondUPN = rs19.getString("SECONDUPN");
								String FirstIP = rs19.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs19.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs19.getString("CALL_RECORD_ID");
								String StreamId = rs19.getString("STREAM_ID");
								int calldsetupfailed = rs19.getInt("CALL_SETUP_FAILED");
								String Calltype = rs19.getString("CALLTYPE");
								String Participants = rs19.getString("PARTICIPANTS");
								String Participantsid = rs19.getString("PARTICIPANTSID");
								String Calledid = rs19.getString("CALLERID");
								String Callerdisplayname = rs19.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs19.getString("CALLEEID");
								String CalleeDisplayName = rs19.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime =(((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));
								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}

								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr3.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + calldsetupfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							String selectSql20 = "SELECT SUM(SUCCEEDED_STREAMS_COUNT) as totalSucceededStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 ";
							PreparedStatement pstmt20 = connection.prepareStatement(selectSql20);
							pstmt20.setString(1, tenantName);
							pstmt20.setString(2, streamId);
							ResultSet rs20 = pstmt20.executeQuery();
							while (rs20.next()) {
								totalSucceeded += rs20.getInt("totalSucceededStreamsCount");
							}

							String selectSql21 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 " + showTopN;
							PreparedStatement pstmt21 = connection.prepareStatement(selectSql21);
							pstmt21.setString(1, tenantName);
							pstmt21.setString(2, streamId);
							ResultSet rs21 = pstmt21.executeQuery();
							while (rs21.next()) {
								String startTime = rs21.getString("START_TIME");								
								String endTime = rs21.getString("END_DATE_TIME");
								String FirstUPN = rs21.getString("FIRSTUPN");
								String SecondUPN = rs21.getString("SECONDUPN");
								String FirstIP = rs21.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs21.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs21.getString("CALL_RECORD_ID");
								String StreamId = rs21.getString("STREAM_ID");
								int succeededstreams = rs21.getInt("SUCCEEDED_STREAMS_COUNT");
								String Calltype = rs21.getString("CALLTYPE");
								String Participants = rs21.getString("PARTICIPANTS");
								String Participantsid = rs21.getString("PARTICIPANTSID");
								String Calledid = rs21.getString("CALLERID");
								String Callerdisplayname = rs21.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs21.getString("CALLEEID");
								String CalleeDisplayName = rs21.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime =(((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));
								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}
								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr4.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + succeededstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							String selectSql22 = "SELECT SUM(CALL_SETUP_SUCCEEDED) as totalCallSetupSucceededCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_SUCCEEDED >0 ";
							PreparedStatement pstmt22 = connection.prepareStatement(selectSql22);
							pstmt22.setString(1, tenantName);
							pstmt22.setString(2, streamId);
							ResultSet rs22 = pstmt22.executeQuery();
							while (rs22.next()) {
								totalCallSetupSucceeded += rs22.getInt("totalCallSetupSucceededCount");
							}

							String selectSql23 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? AND CALL_SETUP_SUCCEEDED >0 " + showTopN;
							PreparedStatement pstmt23 = connection.prepareStatement(selectSql23);
							pstmt23.setString(1, tenantName);
							pstmt23.setString(2, streamId);
							ResultSet rs23 = pstmt23.executeQuery();
							while (rs23.next()) {
								String startTime = rs23.getString("START_TIME");							
								String endTime = rs23.getString("END_DATE_TIME");
								String FirstUPN = rs23.getString("FIRSTUPN");
								String SecondUPN = rs23.getString("SECONDUPN");
								String FirstIP = rs23.getString("FIRST_IP_ADDRESS");
								String SecondIP = rs23.getString("SECOND_IP_ADDRESS");
								String CallRecordId = rs23.getString("CALL_RECORD_ID");
								String StreamId = rs23.getString("STREAM_ID");
								int callsetupsucceeded = rs23.getInt("CALL_SETUP_SUCCEEDED");
								String Calltype = rs23.getString("CALLTYPE");
								String Participants = rs23.getString("PARTICIPANTS");
								String Participantsid = rs23.getString("PARTICIPANTSID");
								String Calledid = rs23.getString("CALLERID");
								String Callerdisplayname = rs23.getString("CALLERDISPLAY_NAME");
								String CalleeId = rs23.getString("CALLEEID");
								String CalleeDisplayName = rs23.getString("CALLEEDISPLAY_NAME");
								DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date d1 = format.parse(startTime);
								Date d2 = format.parse(endTime);
								long duration = d2.getTime() - d1.getTime();
								long diffSecondTime =(((duration / 1000) % 60));
								double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
								double numDuration = (double) (diffSecondTime * 0.01);
								String durationString = "";
								if (numDuration == 0)
									durationString = Long.toString(Math.round(diffMinutesTime));
								else
									durationString = String.format("%.2f", (numDuration + diffMinutesTime));
								String callerInfo1 = "";
								String callerInfo2 = "";
								if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
									FirstUPN = "Not Available";
								}

								if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
									SecondUPN = "Not Available";
								}
								arr5.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + callsetupsucceeded + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
							}
							// Adds this stream id's AVG_CALL_DURATION values to the numerator of
							// the average-duration measure.
							String selectSql24 = "SELECT AVG_CALL_DURATION FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? ";
							PreparedStatement pstmt24 = connection.prepareStatement(selectSql24);
							pstmt24.setString(1, tenantName);
							pstmt24.setString(2, streamId);
							ResultSet rs24 = pstmt24.executeQuery();
							while (rs24.next()) {
								totalAvgDuration += Double.parseDouble(rs24.getString("AVG_CALL_DURATION"));
							}
						}

						// Lists the stream ids in the plain TEMP table to drive the per-stream
						// deletes from MTM_CALLS_OVERVIEW.
						String deletestmt1 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=?";
						PreparedStatement pstmt18 = connection.prepareStatement(deletestmt1);
						pstmt18.setString(1, tenantName);
						ResultSet re = pstmt18.executeQuery();
						while (re.next()) {
							String streamId = re.getString("Stream_Id");
							deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW where TENANT_NAME=? and Stream_Id =?";
							PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
							delpstmt.setString(1, tenantName);
							delpstmt.setString(2, streamId);
							delpstmt.executeUpdate();
						}

						// Clearing TEMP last lets a run that stopped partway leave the rows in
						// place for the next run to reuse.
						deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=?";
						PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
						delpstmt.setString(1, tenantName);
						delpstmt.executeUpdate();

						// Same three ratios and average. Example: 20 streams and a summed average
						// duration of 50 give 2.5 for the last measure.
						double failedpercent = (totalCallSetupFailed / totalStreams) * 100;
						double dropedpercent = (totalCallDropped / totalStreams) * 100;
						double finalfailedpercent = (totalFailedStreams / totalStreams) * 100;
						double finalavgDuration = (totalAvgDuration / totalStreams);
						measures.add(totalStreams);
						measures.add(totalFailedStreams);
						measures.add(totalCallDropped);
						measures.add(totalCallSetupFailed);
						measures.add(totalSucceeded);
						measures.add(totalCallSetupSucceeded);
						measures.add(failedpercent);
						measures.add(dropedpercent);
						measures.add(finalfailedpercent);
						measures.add(finalavgDuration);
						// Reports the plain-table results; the detail lists are stored in hshmap
						// right after.
						addNewMeasure(measures);
						if (!arr1.isEmpty()) {
							hshmap.put("TotalMediaFailedStreamCount", arr1);
						}
						if (!arr2.isEmpty()) {
							hshmap.put("TotalCallDroppedStreamCount", arr2);
						}
						if (!arr3.isEmpty()) {
							hshmap.put("TotalCallSetupFailedStreamCount", arr3);
						}
						if (!arr4.isEmpty()) {
							hshmap.put("TotalMediaSuccessStreamCount", arr4);
						}
						if (!arr5.isEmpty()) {
							hshmap.put("TotalCallSetupSuccessStreamCount", arr5);
						}
					} else {
						// Copy step for the plain tables. The ORDER BY only sets the order in
						// which rows are inserted; the later detail queries do not sort.
						String selectSql = "INSERT INTO MTM_CALLS_OVERVIEW_TEMP SELECT * FROM MTM_CALLS_OVERVIEW where TENANT_NAME=? ORDER BY START_TIME DESC";
						PreparedStatement pstmt = connection.prepareStatement(selectSql);
						pstmt.setString(1, tenantName);
						// Zero rows copied sends the run to the zero-report branch at the end of
						// this path.
						if (pstmt.executeUpdate() > 0) {
							String whereSql1 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=?";
							PreparedStatement pstmt1 = connection.prepareStatement(whereSql1);
							pstmt1.setString(1, tenantName);
							ResultSet rs1 = pstmt1.executeQuery();
							while (rs1.next()) {
								// StreamId1 is the stream id from the outer loop; the inner loops
								// read their own StreamId from each detail row.
								String StreamId1 = rs1.getString("Stream_Id");
								String selectSql1 = "SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement pstmt2 = connection.prepareStatement(selectSql1);
								pstmt2.setString(1, tenantName);
								pstmt2.setString(2, StreamId1);
								ResultSet rs2 = pstmt2.executeQuery();
								while (rs2.next()) {
									totalStreams += rs2.getInt("totalStreamsCount");
								}

								String selectSql2 = "SELECT SUM(FAILED_STREAMS) as totalFailedStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 ";
								PreparedStatement pstmt3 = connection.prepareStatement(selectSql2);
								pstmt3.setString(1, tenantName);
								pstmt3.setString(2, StreamId1);
								ResultSet rs3 = pstmt3.executeQuery();
								while (rs3.next()) {
									totalFailedStreams += rs3.getInt("totalFailedStreamsCount");
								}

								// Failed-stream details for the freshly copied rows, limited per
								// stream id.
								String selectSql3 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and FAILED_STREAMS >0 " + showTopN;
								PreparedStatement pstmt4 = connection.prepareStatement(selectSql3);
								pstmt4.setString(1, tenantName);
								pstmt4.setString(2, StreamId1);
								ResultSet rs4 = pstmt4.executeQuery();
								while (rs4.next()) {
									String startTime = rs4.getString("START_TIME");								
									String endTime = rs4.getString("END_DATE_TIME");
									String FirstUPN = rs4.getString("FIRSTUPN");
									String SecondUPN = rs4.getString("SECONDUPN");
									String FirstIP = rs4.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs4.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs4.getString("CALL_RECORD_ID");
									String StreamId = rs4.getString("STREAM_ID");
									int failedstreams = rs4.getInt("FAILED_STREAMS");
									String Calltype = rs4.getString("CALLTYPE");
									String Participants = rs4.getString("PARTICIPANTS");
									String Participantsid = rs4.getString("PARTICIPANTSID");
									String Calledid = rs4.getString("CALLERID");
									String Callerdisplayname = rs4.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs4.getString("CALLEEID");
									String CalleeDisplayName = rs4.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									// Example: a 61-second call gives 1 leftover second and 1
									// minute, so "1.01"; a 59-second call gives "0.59".
									long diffSecondTime =(((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}
									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr1.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + failedstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql4 = "SELECT SUM(CALL_DROPPED_FAILED) as totalCallDroppedStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 ";
								PreparedStatement pstmt5 = connection.prepareStatement(selectSql4);
								pstmt5.setString(1, tenantName);
								pstmt5.setString(2, StreamId1);
								ResultSet rs5 = pstmt5.executeQuery();
								while (rs5.next()) {
									totalCallDropped += rs5.getInt("totalCallDroppedStreamsCount");
								}

								String selectSql5 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_DROPPED_FAILED >0 " + showTopN;
								PreparedStatement pstmt6 = connection.prepareStatement(selectSql5);
								pstmt6.setString(1, tenantName);
								pstmt6.setString(2, StreamId1);
								ResultSet rs6 = pstmt6.executeQuery();
								while (rs6.next()) {
									String startTime = rs6.getString("START_TIME");
									String endTime = rs6.getString("END_DATE_TIME");
									String FirstUPN = rs6.getString("FIRSTUPN");
									String SecondUPN = rs6.getString("SECONDUPN");
									String FirstIP = rs6.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs6.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs6.getString("CALL_RECORD_ID");
									String StreamId = rs6.getString("STREAM_ID");
									int calldroppedfailed = rs6.getInt("CALL_DROPPED_FAILED");
									String Calltype = rs6.getString("CALLTYPE");
									String Participants = rs6.getString("PARTICIPANTS");
									String Participantsid = rs6.getString("PARTICIPANTSID");
									String Calledid = rs6.getString("CALLERID");
									String Callerdisplayname = rs6.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs6.getString("CALLEEID");
									String CalleeDisplayName = rs6.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime =(((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}

									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr2.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + calldroppedfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql6 = "SELECT SUM(CALL_SETUP_FAILED) as totalCalSetupfailedCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 ";
								PreparedStatement pstmt7 = connection.prepareStatement(selectSql6);
								pstmt7.setString(1, tenantName);
								pstmt7.setString(2, StreamId1);
								ResultSet rs7 = pstmt7.executeQuery();
								while (rs7.next()) {
									totalCallSetupFailed += rs7.getInt("totalCalSetupfailedCount");
								}

								String selectSql7 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_FAILED >0 " + showTopN;
								PreparedStatement pstmt8 = connection.prepareStatement(selectSql7);
								pstmt8.setString(1, tenantName);
								pstmt8.setString(2, StreamId1);
								ResultSet rs8 = pstmt8.executeQuery();
								while (rs8.next()) {
									String startTime = rs8.getString("START_TIME");
									String endTime = rs8.getString("END_DATE_TIME");
									String FirstUPN = rs8.getString("FIRSTUPN");
									String SecondUPN = rs8.getString("SECONDUPN");
									String FirstIP = rs8.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs8.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs8.getString("CALL_RECORD_ID");
									String StreamId = rs8.getString("STREAM_ID");
									int calldsetupfailed = rs8.getInt("CALL_SETUP_FAILED");
									String Calltype = rs8.getString("CALLTYPE");
									String Participants = rs8.getString("PARTICIPANTS");
									String Participantsid = rs8.getString("PARTICIPANTSID");
									String Calledid = rs8.getString("CALLERID");
									String Callerdisplayname = rs8.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs8.getString("CALLEEID");
									String CalleeDisplayName = rs8.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime =(((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}

									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr3.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + calldsetupfailed + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql8 = "SELECT SUM(SUCCEEDED_STREAMS_COUNT) as totalSucceededStreamsCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 ";
								PreparedStatement pstmt9 = connection.prepareStatement(selectSql8);
								pstmt9.setString(1, tenantName);
								pstmt9.setString(2, StreamId1);
								ResultSet rs9 = pstmt9.executeQuery();
								while (rs9.next()) {
									totalSucceeded += rs9.getInt("totalSucceededStreamsCount");
								}

								String selectSql9 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and SUCCEEDED_STREAMS_COUNT >0 " + showTopN;
								PreparedStatement pstmt10 = connection.prepareStatement(selectSql9);
								pstmt10.setString(1, tenantName);
								pstmt10.setString(2, StreamId1);
								ResultSet rs10 = pstmt10.executeQuery();
								while (rs10.next()) {
									String startTime = rs10.getString("START_TIME");
									String endTime = rs10.getString("END_DATE_TIME");
									String FirstUPN = rs10.getString("FIRSTUPN");
									String SecondUPN = rs10.getString("SECONDUPN");
									String FirstIP = rs10.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs10.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs10.getString("CALL_RECORD_ID");
									String StreamId = rs10.getString("STREAM_ID");
									int succeededstreams = rs10.getInt("SUCCEEDED_STREAMS_COUNT");
									String Calltype = rs10.getString("CALLTYPE");
									String Participants = rs10.getString("PARTICIPANTS");
									String Participantsid = rs10.getString("PARTICIPANTSID");
									String Calledid = rs10.getString("CALLERID");
									String Callerdisplayname = rs10.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs10.getString("CALLEEID");
									String CalleeDisplayName = rs10.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime =(((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}
									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr4.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + succeededstreams + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								String selectSql10 = "SELECT SUM(CALL_SETUP_SUCCEEDED) as totalCallSetupSucceededCount FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? AND CALL_SETUP_SUCCEEDED >0 ";
								PreparedStatement pstmt11 = connection.prepareStatement(selectSql10);
								pstmt11.setString(1, tenantName);
								pstmt11.setString(2, StreamId1);
								ResultSet rs11 = pstmt11.executeQuery();
								while (rs11.next()) {
									totalCallSetupSucceeded += rs11.getInt("totalCallSetupSucceededCount");
								}

								String selectSql11 = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? and CALL_SETUP_SUCCEEDED >0 " + showTopN;
								PreparedStatement pstmt12 = connection.prepareStatement(selectSql11);
								pstmt12.setString(1, tenantName);
								pstmt12.setString(2, StreamId1);
								ResultSet rs12 = pstmt12.executeQuery();
								while (rs12.next()) {
									String startTime = rs12.getString("START_TIME");
									String endTime = rs12.getString("END_DATE_TIME");
									String FirstUPN = rs12.getString("FIRSTUPN");
									String SecondUPN = rs12.getString("SECONDUPN");
									String FirstIP = rs12.getString("FIRST_IP_ADDRESS");
									String SecondIP = rs12.getString("SECOND_IP_ADDRESS");
									String CallRecordId = rs12.getString("CALL_RECORD_ID");
									String StreamId = rs12.getString("STREAM_ID");
									int callsetupsucceeded = rs12.getInt("CALL_SETUP_SUCCEEDED");
									String Calltype = rs12.getString("CALLTYPE");
									String Participants = rs12.getString("PARTICIPANTS");
									String Participantsid = rs12.getString("PARTICIPANTSID");
									String Calledid = rs12.getString("CALLERID");
									String Callerdisplayname = rs12.getString("CALLERDISPLAY_NAME");
									String CalleeId = rs12.getString("CALLEEID");
									String CalleeDisplayName = rs12.getString("CALLEEDISPLAY_NAME");
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date d1 = format.parse(startTime);
									Date d2 = format.parse(endTime);
									long duration = d2.getTime() - d1.getTime();
									long diffSecondTime =(((duration / 1000) % 60));
									double diffMinutesTime = (double) TimeUnit.MILLISECONDS.toMinutes(duration);
									double numDuration = (double) (diffSecondTime * 0.01);
									String durationString = "";
									if (numDuration == 0)
										durationString = Long.toString(Math.round(diffMinutesTime));
									else
										durationString = String.format("%.2f", (numDuration + diffMinutesTime));
									String callerInfo1 = "";
									String callerInfo2 = "";
									if (FirstUPN == null || FirstUPN.equalsIgnoreCase("")) {
										FirstUPN = "Not Available";
									}

									if (SecondUPN == null || SecondUPN.equalsIgnoreCase("")) {
										SecondUPN = "Not Available";
									}
									arr5.add("-~!~-~!~" + startTime + "~!~" + endTime + "~!~" + FirstUPN + "~!~" + SecondUPN + "~!~" + durationString + "~!~" + FirstIP + "~!~" + SecondIP + "~!~" + CallRecordId + "~!~" + StreamId + "~!~" + callsetupsucceeded + "~!~" + Calltype + "~!~" + Participants + "~!~" + Participantsid + "~!~" + Calledid + "~!~" + Callerdisplayname + "~!~" + CalleeId + "~!~" + CalleeDisplayName);
								}
								// Average-duration read for the copied rows, with the same parse
								// rules as in the other paths.
								String selectSql12 = "SELECT AVG_CALL_DURATION FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=? and Stream_Id =? ";
								PreparedStatement pstmt29 = connection.prepareStatement(selectSql12);
								pstmt29.setString(1, tenantName);
								pstmt29.setString(2, StreamId1);
								ResultSet rs29 = pstmt29.executeQuery();
								while (rs29.next()) {
									totalAvgDuration += Double.parseDouble(rs29.getString("AVG_CALL_DURATION"));
								}
							}

							// deletestmt holds this listing query first and the DELETE text next,
							// as in the domain path.
							deletestmt = "SELECT * FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=?";
							PreparedStatement pstmt18 = connection.prepareStatement(deletestmt);
							pstmt18.setString(1, tenantName);
							ResultSet re = pstmt18.executeQuery();
							while (re.next()) {
								String streamId = re.getString("Stream_Id");
								// Deletes main-table rows by tenant and copied stream id, leaving
								// other tenants and newer stream ids untouched.
								deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW where TENANT_NAME=? and Stream_Id =?";
								PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
								delpstmt.setString(1, tenantName);
								delpstmt.setString(2, streamId);
								delpstmt.executeUpdate();
							}

							// Removes this tenant's snapshot after the main-table rows are gone.
							deletestmt = "DELETE FROM MTM_CALLS_OVERVIEW_TEMP where TENANT_NAME=?";
							PreparedStatement delpstmt = connection.prepareStatement(deletestmt);
							delpstmt.setString(1, tenantName);
							delpstmt.executeUpdate();

							// Example: 50 streams with 5 setup failures, 0 drops and 15 failed
							// streams give 10, 0 and 30 percent.
							double failedpercent = (totalCallSetupFailed / totalStreams) * 100;
							double dropedpercent = (totalCallDropped / totalStreams) * 100;
							double finalfailedpercent = (totalFailedStreams / totalStreams) * 100;
							double finalavgDuration = (totalAvgDuration / totalStreams);
							measures.add(totalStreams);
							measures.add(totalFailedStreams);
							measures.add(totalCallDropped);
							measures.add(totalCallSetupFailed);
							measures.add(totalSucceeded);
							measures.add(totalCallSetupSucceeded);
							measures.add(failedpercent);
							measures.add(dropedpercent);
							measures.add(finalfailedpercent);
							measures.add(finalavgDuration);
							// Final report for this path; no SQL statement follows it.
							addNewMeasure(measures);

							if (!arr1.isEmpty()) {
								hshmap.put("TotalMediaFailedStreamCount", arr1);
							}

							if (!arr2.isEmpty()) {
								hshmap.put("TotalCallDroppedStreamCount", arr2);
							}

							if (!arr3.isEmpty()) {
								hshmap.put("TotalCallSetupFailedStreamCount", arr3);
							}

							if (!arr4.isEmpty()) {
								hshmap.put("TotalMediaSuccessStreamCount", arr4);
							}

							if (!arr5.isEmpty()) {
								hshmap.put("TotalCallSetupSuccessStreamCount", arr5);
							}
						} else {
							// The plain tables hold no rows for this tenant. The run logs at INFO
							// and reports six zero totals plus four zero ratios, and nothing is
							// deleted.
							logToErrorFile("INFO", entity, "[MTMWHCalSumryTest][No Record is available in the MTM Calls Overview Table]");
							measures.add(totalStreams);
							measures.add(totalFailedStreams);
							measures.add(totalCallDropped);
							measures.add(totalCallSetupFailed);
							measures.add(totalSucceeded);
							measures.add(totalCallSetupSucceeded);
							measures.add(zerototal1);
							measures.add(zerototal2);
							measures.add(zerototal3);
							measures.add(zerototal4);
							addNewMeasure(measures);
						}

					}
				}

			} catch (SQLException e) {
				// Handles any SQLException after the connection opened, such as a missing table or
				// a failed INSERT or DELETE; every case gets this one message. Every SQL statement
				// comes before addNewMeasure in its path, so no measures are reported for this
				// run.
				logToErrorFile("ERROR", entity, "[MTMWHCalSumryTest][computeMeasures()] Table is not created.Please check if Webhook Service is running");
				e.printStackTrace();
			} finally {
				// connection is non-null at this point, because getConnection either returned a
				// connection or threw before the inner try was entered.
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			// Catches failures outside the SQL handler: a failed getConnection, a non-numeric
			// Show_Top_N_DD, unparseable timestamps and unparseable average durations. None of
			// these reach addNewMeasure, so the run reports no measures.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[MTMWHCalSumryTest][computeMeasures()] Please check if Webhook Service is running");
		}
	}

}
