/*
 * Counts the meeting events stored for one client in an embedded H2 database and reports twenty
 * per-event counts as a single measure, while also collecting formatted detail lines per event.
 * The constructor reads the client id and the detail-line limit. computeMeasures copies the
 * client's rows into a temporary table, classifies each copied row by its event name, formats it
 * with buildDDLine, and then deletes those same rows from the source table by ID. The counts exist
 * only for one call, but the twenty detail lists are fields that keep their contents until
 * freeTest replaces them. Every column goes through isNull, so a missing value appears as Not
 * Available.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

public class ZoomMeetingTest extends GenericTest {

	/**
	 * Client id from the Client_ID parameter; every query in computeMeasures filters on it, so one
	 * instance only ever reads and deletes that client's rows.
	 */
	private String clientId = "";
	/**
	 * Detail-line limit per event type: -1 keeps all lines, 0 keeps none, and a positive n keeps
	 * the first n. It stays -1 when the parameter is missing or blank.
	 */
	private int showNDD = -1;
	
	/**
	 * Static, so one value is shared by every instance. It is fetched from EgTesterInfo by the
	 * first constructor that finds it empty, and later constructors reuse it.
	 */
	private static String fieldSep = new String ("");
		
	/**
	 * One list per event type, each filled with buildDDLine output. Because computeMeasures only
	 * appends, the showNDD cap counts lines left over from earlier calls until freeTest swaps in
	 * new lists.
	 */
	ArrayList<String> created_dd = new ArrayList<String>();	
	ArrayList<String> updated_dd = new ArrayList<String>();	
	ArrayList<String> deleted_dd = new ArrayList<String>();
	ArrayList<String> started_dd = new ArrayList<String>();
	ArrayList<String> ended_dd = new ArrayList<String>();
	ArrayList<String> sharing_started_dd = new ArrayList<String>();
	ArrayList<String> sharing_ended_dd = new ArrayList<String>();
	ArrayList<String> reg_created_dd = new ArrayList<String>();
	ArrayList<String> reg_approved_dd = new ArrayList<String>();
	ArrayList<String> reg_denied_dd = new ArrayList<String>();
	ArrayList<String> reg_cancelled_dd = new ArrayList<String>();
	ArrayList<String> pcpnt_joined_dd = new ArrayList<String>();
	ArrayList<String> pcpnt_left_dd = new ArrayList<String>();
	ArrayList<String> live_strm_started_dd = new ArrayList<String>();
	ArrayList<String> live_strm_stopped_dd = new ArrayList<String>();
	ArrayList<String> recovered_dd = new ArrayList<String>();
	ArrayList<String> permntly_deleted_dd = new ArrayList<String>();
	ArrayList<String> alert_dd = new ArrayList<String>();
	ArrayList<String> risk_alert_dd = new ArrayList<String>();
	ArrayList<String> device_tested_dd = new ArrayList<String>();

	/**
	 * Replaces all twenty detail lists with new empty ones. This is the only place they are reset,
	 * so the next computeMeasures call starts its showNDD caps from zero.
	 */
	@Override
	public void freeTest() {
		this.created_dd = new ArrayList<String>();
		this.updated_dd = new ArrayList<String>();
		this.deleted_dd = new ArrayList<String>();
		this.started_dd = new ArrayList<String>();
		this.ended_dd = new ArrayList<String>();
		this.sharing_started_dd = new ArrayList<String>();
		this.sharing_ended_dd = new ArrayList<String>();
		this.reg_created_dd = new ArrayList<String>();
		this.reg_approved_dd = new ArrayList<String>();
		this.reg_denied_dd = new ArrayList<String>();
		this.reg_cancelled_dd = new ArrayList<String>();
		this.pcpnt_joined_dd = new ArrayList<String>();
		this.pcpnt_left_dd = new ArrayList<String>();
		this.live_strm_started_dd = new ArrayList<String>();
		this.live_strm_stopped_dd = new ArrayList<String>();
		this.recovered_dd = new ArrayList<String>();
		this.permntly_deleted_dd = new ArrayList<String>();
		this.alert_dd = new ArrayList<String>();
		this.risk_alert_dd = new ArrayList<String>();
		this.device_tested_dd = new ArrayList<String>();
	}
	
	/**
	 * Reads the test parameters once at construction; computeMeasures uses clientId and showNDD as
	 * they are set here.
	 */
	public ZoomMeetingTest(String[] args) {
		super(args);
				
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		// The separator is fetched only while the shared static is still empty, so EgTesterInfo is
		// created at most until one call returns a non-empty value.
		if (fieldSep.length() == 0) {
			EgTesterInfo egInfo = new EgTesterInfo("agent");
			fieldSep = egInfo.getDDSeparator1();
		}
		
		clientId = getValueForParam("Client_ID");
		
		// Show_N_DD is matched after trimming and ignoring case. Examples: "5" gives 5, "ALL"
		// gives -1, "none" gives 0, and "abc" fails parsing and falls back to 10.
		String str = getValueForParam("Show_N_DD");
		
		// Any non-blank text other than none or all is parsed as a number. A negative value other
		// than -1, such as -5, parses but then keeps no lines, because size() < -5 is never true.
		if ((str != null) && (str.trim().length() > 0) && (!str.trim().equalsIgnoreCase("none")) && (!str.trim().equalsIgnoreCase("all"))) {
			try {
				showNDD = Integer.parseInt(str.trim());
			} catch (Exception e) {
				// Text that is not a number falls back to a limit of 10 lines rather than failing
				// construction.
				showNDD = 10;
			}
		} else if ((str != null) && (str.trim().length() > 0) && (!str.trim().equalsIgnoreCase("none")) && (str.trim().equalsIgnoreCase("all"))) {
			// This branch is reached only for "all", so the limit becomes unlimited.
			showNDD = -1;
		} else if ((str != null) && (str.trim().length() > 0) && (str.trim().equalsIgnoreCase("none"))) {
			// A null or blank parameter matches none of these branches, so showNDD keeps its
			// initial -1 and every detail line is kept.
			showNDD = 0;
		}	
	}
	
	/**
	 * Builds one measure of twenty event counts for this client and empties the source table of
	 * the rows it counted. The dataTable argument is not read here. On any exception no measure is
	 * added for the call.
	 */
	@SuppressWarnings("rawtypes")
	public void computeMeasures(Hashtable dataTable)
	{
		// Declared outside the try so the finally block can close it. It stays null if
		// getConnection throws, and the close call then fails inside its own empty catch.
		Connection connMeetingEvent = null;
		
		try {
			// Counters are local and start at zero on every call, unlike the detail lists. A call
			// that finds no rows still reports twenty zeros.
			int c_created = 0;
			int c_updated = 0;
			int c_deleted = 0;
			int c_started = 0;
			int c_ended = 0;
			int c_sharing_started = 0;
			int c_sharing_ended = 0;
			int c_reg_created = 0;
			int c_reg_approved = 0;
			int c_reg_denied = 0;
			int c_reg_cancelled = 0;
			int c_pcpnt_joined = 0;
			int c_pcpnt_left = 0;
			int c_live_strm_started = 0;
			int c_live_strm_stopped = 0;
			int c_recovered = 0;
			int c_permntly_deleted = 0;
			int c_alert = 0;
			int c_risk_alert =0;
			int c_device_tested = 0;
			
			String egInstDir = System.getenv("EGURKHA_INSTALL_DIR");
			// AUTO_SERVER=TRUE is the H2 mode that lets several processes open the same database
			// file, so the process writing the events and this test can both use it at once.
			connMeetingEvent = DriverManager.getConnection("jdbc:h2:file:" + egInstDir + "/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE", "eGWebHooksO365",  "<H2_DB_PASSWORD>");
			
			// Removes this client's leftover snapshot from a previous call, so the copy below does
			// not add to old rows.
			String sql_del = "DELETE FROM ZOOMMEETING_EVENTS_TEMP WHERE CLIENTID=?";
			
			// Copies the client's current events into the temporary table. Counting and deleting
			// then work on this fixed set, so rows written to the source table after this point
			// are left for the next call.
			String sql_temp = "INSERT INTO ZOOMMEETING_EVENTS_TEMP SELECT * FROM ZOOMMEETING_EVENTS WHERE CLIENTID=?";
			
			String sql = "SELECT * FROM ZOOMMEETING_EVENTS_TEMP WHERE CLIENTID=?";
			
			PreparedStatement delStmt = connMeetingEvent.prepareStatement(sql_del);
			delStmt.setString(1, clientId);
			delStmt.executeUpdate();
			PreparedStatement tempStmt = connMeetingEvent.prepareStatement(sql_temp);
			tempStmt.setString(1, clientId);
			// executeUpdate returns the number of rows copied. Zero skips both counting and
			// deleting and only logs.
			int inserted_row = tempStmt.executeUpdate();
			
			if(inserted_row > 0) {
				PreparedStatement selStmt1 = connMeetingEvent.prepareStatement(sql);
				selStmt1.setString(1, clientId);
				ResultSet rs1 = selStmt1.executeQuery();
				// First pass over the snapshot: each row with a non-blank event is formatted once
				// and then counted under the first event name it matches.
				while(rs1.next()) 
				{						
					String event = rs1.getString("EVENT");
					
					// Rows whose event is null or blank are neither counted nor formatted, but
					// they are still in the snapshot, so the second pass deletes them from the
					// source table.
					if((event!=null)&&(event.trim().length()>0))
					{ 
						// The line is built before the event is matched, so rows with an unlisted
						// event name, or whose list is already full, are formatted and then
						// dropped.
						String meeting_dd = buildDDLine(rs1);
						
						// showNDD: -1 keeps every detail line, 0 keeps none, otherwise up to showNDD lines per event
						if(event.equalsIgnoreCase("meeting.started")) {
							// Event names are compared ignoring case but without trimming, so "
							// meeting.started" with a leading space matches no branch and goes
							// uncounted.
							c_started++;
							if(showNDD == -1) {
								started_dd.add(meeting_dd);
							} else if((showNDD != 0) && (started_dd.size()<showNDD)) {
								started_dd.add(meeting_dd);
							} 
						} else if(event.equalsIgnoreCase("meeting.ended")) {
							c_ended++;
							if(showNDD == -1) {
								ended_dd.add(meeting_dd);
							} else if((showNDD != 0) && (ended_dd.size()<showNDD)) {
								ended_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.participant_joined")) {
							c_pcpnt_joined++;
							if(showNDD == -1) {
								pcpnt_joined_dd.add(meeting_dd);
							} else if((showNDD != 0) && (pcpnt_joined_dd.size()<showNDD)) {
								pcpnt_joined_dd.add(meeting_dd);
							} 
						} else if(event.equalsIgnoreCase("meeting.participant_left")) {
							c_pcpnt_left++;
							if(showNDD == -1) {
								pcpnt_left_dd.add(meeting_dd);
							} else if((showNDD != 0) && (pcpnt_left_dd.size()<showNDD)) {
								pcpnt_left_dd.add(meeting_dd);
							} 
						} else if(event.equalsIgnoreCase("meeting.created")) {
							c_created++;
							if(showNDD == -1) {
								created_dd.add(meeting_dd);
							} else if((showNDD != 0) && (created_dd.size()<showNDD)) {
								created_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.updated")) {
							c_updated++;
							if(showNDD == -1) {
								updated_dd.add(meeting_dd);
							} else if((showNDD != 0) && (updated_dd.size()<showNDD)) {
								updated_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.deleted")) {
							c_deleted++;
							if(showNDD == -1) {
								deleted_dd.add(meeting_dd);
							} else if((showNDD != 0) && (deleted_dd.size()<showNDD)) {
								deleted_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.registration_created")) {
							c_reg_created++;
							if(showNDD == -1) {
								reg_created_dd.add(meeting_dd);
							} else if((showNDD != 0) && (reg_created_dd.size()<showNDD)) {
								reg_created_dd.add(meeting_dd);
							} 
						} else if(event.equalsIgnoreCase("meeting.registration_cancelled")) {
							c_reg_cancelled++;
							if(showNDD == -1) {
								reg_cancelled_dd.add(meeting_dd);
							} else if((showNDD != 0) && (reg_cancelled_dd.size()<showNDD)) {
								reg_cancelled_dd.add(meeting_dd);
							} 
						} else if(event.equalsIgnoreCase("meeting.registration_approved")) {
							c_reg_approved++;
							if(showNDD == -1) {
								reg_approved_dd.add(meeting_dd);
							} else if((showNDD != 0) && (reg_approved_dd.size()<showNDD)) {
								reg_approved_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.registration_denied")) {
							c_reg_denied++;
							if(showNDD == -1) {
								reg_denied_dd.add(meeting_dd);
							} else if((showNDD != 0) && (reg_denied_dd.size()<showNDD)) {
								reg_denied_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.alert")) {
							c_alert++;
							if(showNDD == -1) {
								alert_dd.add(meeting_dd);
							} else if((showNDD != 0) && (alert_dd.size()<showNDD)) {
								alert_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.sharing_started")) {
							c_sharing_started++;
							if(showNDD == -1) {
								sharing_started_dd.add(meeting_dd);
							} else if((showNDD != 0) && (sharing_started_dd.size()<showNDD)) {
								sharing_started_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.sharing_ended")) {
							c_sharing_ended++;
							if(showNDD == -1) {
								sharing_ended_dd.add(meeting_dd);
							} else if((showNDD != 0) && (sharing_ended_dd.size()<showNDD)) {
								sharing_ended_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.recovered")) {
							c_recovered++;
							if(showNDD == -1) {
								recovered_dd.add(meeting_dd);
							} else if((showNDD != 0) && (recovered_dd.size()<showNDD)) {
								recovered_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.permanently_deleted")) {
							c_permntly_deleted++;
							if(showNDD == -1) {
								permntly_deleted_dd.add(meeting_dd);
							} else if((showNDD != 0) && (permntly_deleted_dd.size()<showNDD)) {
								permntly_deleted_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.live_streaming_started")) {
							c_live_strm_started++;
							if(showNDD == -1) {
								live_strm_started_dd.add(meeting_dd);
							} else if((showNDD != 0) && (live_strm_started_dd.size()<showNDD)) {
								live_strm_started_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.live_streaming_stopped")) {
							c_live_strm_stopped++;
							if(showNDD == -1) {
								live_strm_stopped_dd.add(meeting_dd);
							} else if((showNDD != 0) && (live_strm_stopped_dd.size()<showNDD)) {
								live_strm_stopped_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.device_tested")) {
							c_device_tested++;
							if(showNDD == -1) {
								device_tested_dd.add(meeting_dd);
							} else if((showNDD != 0) && (device_tested_dd.size()<showNDD)) {
								device_tested_dd.add(meeting_dd);
							}
						} else if(event.equalsIgnoreCase("meeting.risk_alert")) {
							c_risk_alert++;
							if(showNDD == -1) {
								risk_alert_dd.add(meeting_dd);
							} else if((showNDD != 0) && (risk_alert_dd.size()<showNDD)) {
								risk_alert_dd.add(meeting_dd);
							}
						}
					}
				}
				// Second pass over the same snapshot, run only after counting has finished: every
				// ID it contains is deleted from the source table, including rows that were
				// skipped or not matched above.
				PreparedStatement selStmt2 = connMeetingEvent.prepareStatement(sql);
				selStmt2.setString(1, clientId);
				ResultSet rs2 = selStmt2.executeQuery();
				while(rs2.next()) 
				{	
					// The ID is read as an int and placed inside quotes, so the delete relies on
					// the database converting the quoted text when it compares it with ID.
					int id = rs2.getInt("ID");
					String sql_delete = "DELETE FROM ZOOMMEETING_EVENTS where ID='" + id + "'";
					connMeetingEvent.prepareStatement(sql_delete).executeUpdate();
				}
			}
			else {
				// Only logged; execution continues below and reports a measure of all zeros.
				System.err.println("ZoomMeetingTest-->["+reportingName+"] No record found in meeting event table.");
			}
			// Positional measure: nothing but its place in this list ties a value to its event
			// type, so reordering these adds changes which event each position means. Every count
			// is a whole number.
			ArrayList<Double> meetingEventArray = new ArrayList<Double>();
			
            meetingEventArray.add(new Double(c_created));
            meetingEventArray.add(new Double(c_updated));
            meetingEventArray.add(new Double(c_deleted));
            meetingEventArray.add(new Double(c_started));
            meetingEventArray.add(new Double(c_ended));
            meetingEventArray.add(new Double(c_sharing_started));
            meetingEventArray.add(new Double(c_sharing_ended));
            meetingEventArray.add(new Double(c_reg_created));
            meetingEventArray.add(new Double(c_reg_approved));
            meetingEventArray.add(new Double(c_reg_denied));
            meetingEventArray.add(new Double(c_reg_cancelled));
            meetingEventArray.add(new Double(c_pcpnt_joined));
            meetingEventArray.add(new Double(c_pcpnt_left));
            meetingEventArray.add(new Double(c_live_strm_started));
            meetingEventArray.add(new Double(c_live_strm_stopped));
            meetingEventArray.add(new Double(c_recovered));
            meetingEventArray.add(new Double(c_permntly_deleted));
            meetingEventArray.add(new Double(c_alert));
            meetingEventArray.add(new Double(c_risk_alert));
            meetingEventArray.add(new Double(c_device_tested));
            
            // Reached on both the rows-found and no-rows paths, but never after an exception,
            // since both catch blocks skip it.
            addNewMeasure(meetingEventArray);
            
		} catch (SQLException e) {
			// Every SQLException ends up here with this message, including a failed connection or
			// a failed delete, not only a missing table.
			System.err.println("ZoomMeetingTest-->["+reportingName+"] Table is not created. Please check if webhook service is running or not");
			e.printStackTrace();
		} catch (Exception e) { 
			System.err.println("ZoomMeetingTest-->["+reportingName+"] Error occurred in zoom meeting event test");
			e.printStackTrace();

		} finally {
			// Closing the connection is attempted on every path. Any failure, including the
			// NullPointerException when the connection was never opened, is ignored.
			try {
				connMeetingEvent.close();
			}catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Turns the current row of the result set into a single "~!~"-separated line. It reads columns
	 * from the row the caller has already moved to and does not advance the cursor.
	 */
	public String buildDDLine(ResultSet rs1) throws SQLException {
		
		// Columns are read by name, and the names are matched case-insensitively against the
		// table's columns. If a name is missing, a SQLException is thrown and the row's processing
		// stops in computeMeasures.
		String eventType = isNull(rs1.getString("event"));
		String eventDate = isNull(rs1.getString("eventtime"));
		String accountId = isNull(rs1.getString("accountid"));
		String operatorId = isNull(rs1.getString("operatorid"));
		String operator = isNull(rs1.getString("operator"));
		String objectId = isNull(rs1.getString("objectid"));
		String hostId = isNull(rs1.getString("hostid"));
		String hostEmail = isNull(rs1.getString("hostemail"));
		String uuid = isNull(rs1.getString("uuid"));
		String topic = isNull(rs1.getString("topic"));
		String type = isNull(rs1.getString("type"));
		String timeZone = isNull(rs1.getString("timezone"));
		// The read order does not set the output order: in the returned line, starttime and
		// endtime come before timezone.
		String startTime = isNull(rs1.getString("starttime"));
		String endTime = isNull(rs1.getString("endtime"));
		String duration = isNull(rs1.getString("duration"));
		String joinUrl = isNull(rs1.getString("joinurl"));
		
		String pcpntId = isNull(rs1.getString("pcpntid"));
		String pcpntUserId = isNull(rs1.getString("pcpntuserid"));
		String pcpntUserName = isNull(rs1.getString("pcpntusername"));
		String pcpntEmail = isNull(rs1.getString("pcpntemail"));
		String pcpntJoinTime = isNull(rs1.getString("pcpntjointime"));
		String pcpntLeaveTime = isNull(rs1.getString("pcpntleavetime"));
		String pcpntLeaveReason = isNull(rs1.getString("pcpntleavereason"));
		String pcpntUserId1 = isNull(rs1.getString("pcpntuserid1"));
		String pcpntRegId = isNull(rs1.getString("pcpntregid"));
		
		String shardetlsContent = isNull(rs1.getString("shardetlscontent"));
		String shardetlsLinkSource = isNull(rs1.getString("shardetlslinksource"));
		String shardetlsFileLink = isNull(rs1.getString("shardetlsfilelink"));
		String shardetlsDateTime = isNull(rs1.getString("shardetlsdatetime"));
		String shardetlsSource = isNull(rs1.getString("shardetlssource"));
		
		String pcpntVideo = isNull(rs1.getString("pcpntvideo"));
		String joinBeforeHost = isNull(rs1.getString("joinbeforehost"));
		String usePmi = isNull(rs1.getString("usepmi"));
		
		String regId = isNull(rs1.getString("regid"));
		String regFirstName = isNull(rs1.getString("regfirstname"));
		String regLastName = isNull(rs1.getString("reglastname"));
		String regEmail = isNull(rs1.getString("regemail"));
		String regAddress = isNull(rs1.getString("regaddress"));
		String regCity = isNull(rs1.getString("regcity"));
		String regCountry = isNull(rs1.getString("regcountry"));
		String regZip = isNull(rs1.getString("regzip"));
		String regState = isNull(rs1.getString("regstate"));
		String regPhone = isNull(rs1.getString("regphone"));
		String regIndustry = isNull(rs1.getString("regindustry"));
		String regOrg = isNull(rs1.getString("regorg"));
		String regJobTitle = isNull(rs1.getString("regjobtitle"));
		String regPurchTimeframe = isNull(rs1.getString("regpurchtimeframe"));
		String regRoleInPurchProcess = isNull(rs1.getString("regroleinpurchprocess"));
		String regNoOfEmployees = isNull(rs1.getString("regnoofemployees"));
		String regComments = isNull(rs1.getString("regcomments"));
		String regStatus = isNull(rs1.getString("regstatus"));
		String regJoinUrl = isNull(rs1.getString("regjoinurl"));
		
		String customQuesTitle = isNull(rs1.getString("customquestitle"));
		String customQuesValue = isNull(rs1.getString("customquesvalue"));
		
		String liveStrmService = isNull(rs1.getString("livestrmservice"));
		String liveStrmDateTime = isNull(rs1.getString("livestrmdatetime"));
		String liveStrmStreamUrl = isNull(rs1.getString("livestrmstreamurl"));
		String liveStrmStreamKey = isNull(rs1.getString("livestrmstreamkey"));
		String liveStrmPageUrl = isNull(rs1.getString("livestrmpageurl"));
		
		String armnPostPlatform = isNull(rs1.getString("armnpostplatform"));
		String armnPostTime = isNull(rs1.getString("armnposttime"));
		String armnPostUser = isNull(rs1.getString("armnpostuser"));
		String armnSocialLink = isNull(rs1.getString("armnsociallink"));
		String armnMeetingUrl = isNull(rs1.getString("armnmeetingurl"));
		
		String recomEnableSets = isNull(rs1.getString("recomenablesets"));
		String recomDisableSets = isNull(rs1.getString("recomdisablesets"));
		
		String tresultUserId = isNull(rs1.getString("tresultuserid"));
		String tresultUserName = isNull(rs1.getString("tresultusername"));
		String cameraStatus = isNull(rs1.getString("camerastatus"));
		String speakerStatus = isNull(rs1.getString("speakerstatus"));
		String microphoneStatus = isNull(rs1.getString("microphonestatus"));
		
		String occurId = isNull(rs1.getString("occurid"));
		String occurStartTime = isNull(rs1.getString("occurstarttime"));
		String occurDuration = isNull(rs1.getString("occurduration"));
		String occurStatus = isNull(rs1.getString("occurstatus"));
		String issues = isNull(rs1.getString("issues"));
				
		String oldObjId = isNull(rs1.getString("oldobjid"));
		String oldObjType = isNull(rs1.getString("oldobjtype"));
		String oldObjStartTime = isNull(rs1.getString("oldobjstarttime"));
		String oldObjDuration = isNull(rs1.getString("oldobjduration"));
		String oldObjJoinUrl = isNull(rs1.getString("oldobjjoinurl"));
		String oldObjStatus = isNull(rs1.getString("oldobjstatus"));
		String oldObjPcpntVideo = isNull(rs1.getString("oldobjpcpntvideo"));
		String oldObjJoinBeforeHost = isNull(rs1.getString("oldobjjoinbeforehost"));
		String oldObjUsePmi = isNull(rs1.getString("oldobjusepmi"));
		String oldObjRecType= isNull(rs1.getString("oldobjrectype"));
		String oldObjRecRepInterval= isNull(rs1.getString("oldobjrecrepinterval"));
		String oldObjRecEndDateTime= isNull(rs1.getString("oldobjrecenddatetime"));
		String oldObjRecWeeklyDays= isNull(rs1.getString("oldobjrecweeklydays"));
		
		String oldObjOccurId = isNull(rs1.getString("oldobjoccurid"));
		String oldObjOccurStartTime = isNull(rs1.getString("oldobjoccurstarttime"));
		String oldObjOccurDuration = isNull(rs1.getString("oldobjoccurduration"));
		String oldObjOccurStatus = isNull(rs1.getString("oldobjoccurstatus"));
		
		// Fields appear in the order of this expression, with no separator at either end. Example:
		// a participant-joined row with no registration data has Not Available in each
		// registration field, so the field count stays the same for every event type.
		return eventType + "~!~" + eventDate + "~!~" + accountId + "~!~" + operatorId + "~!~" + operator + "~!~" + objectId + "~!~" + hostId + "~!~" + hostEmail + "~!~" + uuid + "~!~" + topic + "~!~" + type + "~!~" + startTime + "~!~" + endTime + "~!~" + timeZone + "~!~" + duration + "~!~" + joinUrl + "~!~" + pcpntId + "~!~" + pcpntUserId + "~!~" + pcpntUserName + "~!~" +  pcpntEmail + "~!~" + pcpntJoinTime + "~!~" + pcpntLeaveTime + "~!~" + pcpntLeaveReason + "~!~" + pcpntUserId1 + "~!~" + pcpntRegId + "~!~" + shardetlsContent + "~!~" + shardetlsLinkSource + "~!~" + shardetlsFileLink + "~!~" + shardetlsDateTime + "~!~" + shardetlsSource + "~!~" + pcpntVideo + "~!~" + joinBeforeHost + "~!~" + usePmi + "~!~" + regId + "~!~" + regFirstName + "~!~" + regLastName + "~!~" + regEmail + "~!~" + regAddress + "~!~" + regCity + "~!~" + regCountry + "~!~" + regZip + "~!~" + regState + "~!~" + regPhone + "~!~" + regIndustry + "~!~" + regOrg + "~!~" + regJobTitle + "~!~" + regPurchTimeframe + "~!~" + regRoleInPurchProcess + "~!~" +  regNoOfEmployees + "~!~" + regComments + "~!~" + regStatus + "~!~" + regJoinUrl + "~!~" + customQuesTitle + "~!~" + customQuesValue + "~!~" + liveStrmService + "~!~" + liveStrmDateTime + "~!~" + liveStrmStreamUrl + "~!~" + liveStrmStreamKey + "~!~" + liveStrmPageUrl+ "~!~" + armnPostPlatform + "~!~" + armnPostTime + "~!~" + armnPostUser + "~!~" + armnSocialLink + "~!~" + armnMeetingUrl + "~!~" + recomEnableSets + "~!~" + recomDisableSets + "~!~" + tresultUserId + "~!~" + tresultUserName + "~!~" + cameraStatus + "~!~" + speakerStatus + "~!~" + microphoneStatus + "~!~" + occurId + "~!~" + occurStartTime + "~!~" + occurDuration + "~!~" + occurStatus + "~!~" + issues + "~!~" + oldObjId + "~!~" + oldObjType + "~!~" + oldObjStartTime + "~!~" + oldObjDuration + "~!~" + oldObjJoinUrl + "~!~" + oldObjStatus + "~!~" + oldObjPcpntVideo + "~!~" + oldObjJoinBeforeHost + "~!~" + oldObjUsePmi + "~!~" + oldObjRecType + "~!~" + oldObjRecRepInterval + "~!~" + oldObjRecEndDateTime + "~!~" + oldObjRecWeeklyDays + "~!~" + oldObjOccurId + "~!~" + oldObjOccurStartTime + "~!~" + oldObjOccurDuration + "~!~" + oldObjOccurStatus;
	}
	
	/**
	 * Replaces missing values with a fixed placeholder so that no field in the joined line is
	 * empty or the text null.
	 */
	public String isNull(String data) {
		// A value counts as missing when it is null or all whitespace, but a present value is
		// returned untrimmed. For example, "  " becomes Not Available, while " abc " stays " abc
		// ".
		if((data != null)&&(data.trim().length()>0)) return data;
		else return "Not Available";
	}	
}
