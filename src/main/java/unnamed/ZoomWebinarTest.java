/*
 * Counts the webinar events stored for one client in an H2 database, reports one count per event
 * type as a measure, and keeps the rows as detail lines. The constructor reads the client ID and
 * the Show_N_DD limit. computeMeasures then copies this client's rows from ZOOMWEBINAR_EVENTS into
 * ZOOMWEBINAR_EVENTS_TEMP and tallies them by the EVENT column. Each row is turned into a
 * delimited line by buildDDLine and filed in the list for its type, up to the limit. The copied
 * rows are then deleted from the main table, so the next pass sees only newer events, and freeTest
 * gives the lists fresh empty instances.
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

public class ZoomWebinarTest extends GenericTest {

	/**
	 * Every SQL statement in computeMeasures is scoped to this value, which the constructor fills
	 * from the Client_ID parameter.
	 */
	private String clientId = "";
	/**
	 * Cap on the detail lines kept per event type: -1 keeps all, 0 keeps none, and a positive n
	 * keeps the first n rows read.
	 */
	private int showNDD = -1;
	/**
	 * Static, so all instances share it, and only the first constructor that finds it empty
	 * fetches it from EgTesterInfo.
	 */
	private static String fieldSep = new String("");

	//dynamic detail lines, one list per webinar event type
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
	/**
	 * Lines are added only in computeMeasures and only up to showNDD entries per list; each entry
	 * is the buildDDLine output for one row.
	 */
	ArrayList<String> alert_dd = new ArrayList<String>();
	
	@Override
	public void freeTest() {

		// Assigning new lists instead of clearing them means the next computeMeasures starts from
		// empty lists, while a list object handed out before this call keeps its lines.
		created_dd = new ArrayList<String>();
		updated_dd = new ArrayList<String>();
		deleted_dd = new ArrayList<String>();
		started_dd = new ArrayList<String>();
		ended_dd = new ArrayList<String>();
		sharing_started_dd = new ArrayList<String>();
		sharing_ended_dd = new ArrayList<String>();
		reg_created_dd = new ArrayList<String>();
		reg_approved_dd = new ArrayList<String>();
		reg_denied_dd = new ArrayList<String>();
		reg_cancelled_dd = new ArrayList<String>();
		pcpnt_joined_dd = new ArrayList<String>();
		pcpnt_left_dd = new ArrayList<String>();
		alert_dd = new ArrayList<String>();

	}

	public ZoomWebinarTest(String aName[]) {
		
		super(aName);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;		
		needAgentlessDD = true;
		
		// The field is static, so this is normally true only for the first instance created in the
		// process.
		if (fieldSep.length() == 0) {
			EgTesterInfo tmpInfo = new EgTesterInfo("agent");
			fieldSep = tmpInfo.getDDSeparator1();
		}

		clientId = getValueForParam("Client_ID");
		
		String tmpShowNDD = getValueForParam("Show_N_DD");
		// Show_N_DD handling: a missing or blank value leaves showNDD at -1 (all), "all" gives -1,
		// "none" gives 0, and anything else is parsed as an integer. Matching trims and ignores
		// case, so " None " counts as none.
		if (tmpShowNDD != null && tmpShowNDD.trim().length() > 0
				&& !tmpShowNDD.trim().equalsIgnoreCase("none") && !tmpShowNDD.trim().equalsIgnoreCase("all")) {
			try {
				// A number is taken as is, so "-1" also means all. Any other negative value makes
				// the size checks in computeMeasures always false, so no lines are kept.
				showNDD = Integer.parseInt(tmpShowNDD.trim());
			} catch (Exception e) {
				// A non-numeric value such as "five" falls back to keeping 10 lines per type.
				showNDD = 10;
			}
		} else if (tmpShowNDD != null && tmpShowNDD.trim().length() > 0
				&& !tmpShowNDD.trim().equalsIgnoreCase("none") && tmpShowNDD.trim().equalsIgnoreCase("all")) {
			showNDD = -1;

		} else if (tmpShowNDD != null && tmpShowNDD.trim().length() > 0
				&& tmpShowNDD.trim().equalsIgnoreCase("none")) {
			showNDD = 0;
		}
		
	}

	/**
	 * Runs one collection pass: it counts this client's pending events, fills the detail lists and
	 * reports 14 counts through addNewMeasure. If an exception is thrown before addNewMeasure, the
	 * pass only logs it and adds no measures.
	 */
	@Override
	public void computeMeasures(Hashtable results_to_parse) {
		Connection connection = null;
		try {
	    	
			try {
				String query = "";
				String tmpLine;
				
				// The counters start at zero on each call, so a pass that finds no rows still
				// reports a zero for every type.
				int webinarCreatedCount = 0;
				int webinarUpdatedCount = 0;
				int webinarDeletedCount = 0;
				int webinarStartedCount = 0;
				int webinarEndedCount = 0;
				int webinarSharingStartedCount = 0;
				int webinarSharingEndedCount = 0;
				int webinarRegCreatedCount = 0;
				int webinarRegApprovedCount = 0;
				int webinarRegCancelledCount = 0;
				int webinarRegDeniedCount = 0;
				int webinarPcpntJoinCount = 0;
				int webinarPcpntLeftCount = 0;
				int webinarAlertCount = 0;
				
				String event = "";
	    		
				try {
							
					String iDir = System.getenv("EGURKHA_INSTALL_DIR");
					String aPath = iDir + "/Webhooks/DB/eGWebhooks";
					// AUTO_SERVER=TRUE is an H2 option that lets more than one process open the
					// same database file, so this connection can succeed while another process
					// holds the file.
					connection = DriverManager.getConnection("jdbc:h2:file:" + aPath + ";AUTO_SERVER=TRUE", "eGWebHooksO365", "<DB_PASSWORD>");
					// This clears the client's leftover temp rows first, so the copy below does
					// not stack onto rows from an earlier pass.
					query = "DELETE FROM ZOOMWEBINAR_EVENTS_TEMP WHERE CLIENTID=?";
					PreparedStatement stmt = connection.prepareStatement(query);
					stmt.setString(1, clientId);
					stmt.executeUpdate();
					
					//taking backup
					query = "INSERT INTO ZOOMWEBINAR_EVENTS_TEMP SELECT * FROM ZOOMWEBINAR_EVENTS WHERE CLIENTID=?";
					stmt = connection.prepareStatement(query);
					stmt.setString(1, clientId);
				
					// executeUpdate returns the number of rows copied. Zero skips the read and
					// delete steps, so every count stays 0.
					if(stmt.executeUpdate() > 0) {
					
						//creating statement
						query = "SELECT * FROM ZOOMWEBINAR_EVENTS_TEMP WHERE CLIENTID=?";	
						stmt = connection.prepareStatement(query);
						stmt.setString(1, clientId);
						ResultSet rs = stmt.executeQuery();
						while(rs.next()){
							
							/**
							If the event name is null i.e. not available
							Skip the record
							**/
							event = rs.getString("EVENT");
							// Null or blank names are skipped before any line is built, so those
							// rows are neither counted nor stored.
							if(event == null || event.trim().length() <= 0)
								continue;
														
							// A line is built for every named row, including names that match none
							// of the branches below; such rows are then dropped without being
							// counted.
							tmpLine = buildDDLine(rs);
							
							// Names are compared case-insensitively, so "Webinar.Created" is
							// counted here too.
							if(event.equalsIgnoreCase("webinar.created")) {
								
								webinarCreatedCount++;
								
								// Worked case: with showNDD = 2 and five created rows, the count
								// reaches 5 but created_dd keeps only the first two lines. The
								// list is a field, so lines left from an earlier pass count toward
								// the cap until freeTest replaces it. Every branch below follows
								// the same pattern.
								if(showNDD == -1) {
									created_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(created_dd.size() < showNDD) {
									created_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.updated")){
								
								webinarUpdatedCount++;
								
								if(showNDD == -1) {
									updated_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(updated_dd.size() < showNDD) {
									updated_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.deleted")){
								
								webinarDeletedCount++;
								
								if(showNDD == -1) {
									deleted_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(deleted_dd.size() < showNDD) {
									deleted_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.started")){
								
								webinarStartedCount++;
								
								if(showNDD == -1) {
									started_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(started_dd.size() < showNDD) {
									started_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.ended")){
								
								webinarEndedCount++;
								
								if(showNDD == -1) {
									ended_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(ended_dd.size() < showNDD) {
									ended_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.sharing_started")){
								
								webinarSharingStartedCount++;
								
								if(showNDD == -1) {
									sharing_started_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(sharing_started_dd.size() < showNDD) {
									sharing_started_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.sharing_ended")){
								
								webinarSharingEndedCount++;
								
								if(showNDD == -1) {
									sharing_ended_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(sharing_ended_dd.size() < showNDD) {
									sharing_ended_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.registration_created")){
								
								webinarRegCreatedCount++;
								
								if(showNDD == -1) {
									reg_created_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(reg_created_dd.size() < showNDD) {
									reg_created_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.registration_approved")){
								
								webinarRegApprovedCount++;
								
								if(showNDD == -1) {
									reg_approved_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(reg_approved_dd.size() < showNDD) {
									reg_approved_dd.add(tmpLine);
								}								
								
							}else if (event.equalsIgnoreCase("webinar.registration_denied")){
								
								webinarRegDeniedCount++;
								
								if(showNDD == -1) {
									reg_denied_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(reg_denied_dd.size() < showNDD) {
									reg_denied_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.registration_cancelled")){
								
								webinarRegCancelledCount++;
								
								if(showNDD == -1) {
									reg_cancelled_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(reg_cancelled_dd.size() < showNDD) {
									reg_cancelled_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.participant_joined")){
								
								webinarPcpntJoinCount++;
								
								if(showNDD == -1) {
									pcpnt_joined_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(pcpnt_joined_dd.size() < showNDD) {
									pcpnt_joined_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.participant_left")){
								
								webinarPcpntLeftCount++;
								
								if(showNDD == -1) {
									pcpnt_left_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(pcpnt_left_dd.size() < showNDD) {
									pcpnt_left_dd.add(tmpLine);
								}
								
							}else if (event.equalsIgnoreCase("webinar.alert")){
								
								webinarAlertCount++;
								
								if(showNDD == -1) {
									alert_dd.add(tmpLine);
								} else if(showNDD == 0) {
									//Do nothing...
								} else if(alert_dd.size() < showNDD) {
									alert_dd.add(tmpLine);
								}
								
							}
						}
											
						// query still holds the SELECT on the temp table, so this re-reads exactly
						// the rows that were just counted.
						stmt = connection.prepareStatement(query);
						stmt.setString(1, clientId);
						ResultSet rs1 = stmt.executeQuery();
						int id = 0;
						while (rs1.next()) {							
							// Deleting by the IDs of the copied rows, rather than by client,
							// leaves in ZOOMWEBINAR_EVENTS any event inserted after the copy, so
							// the next pass picks it up.
							id = rs1.getInt("ID");
							//remove the processed event from the main table
							connection.prepareStatement("DELETE FROM ZOOMWEBINAR_EVENTS where ID='"+id+"'").executeUpdate();
						}
					} else {
						// Only a log line is written here; control still reaches the measure list
						// below, which then holds all zeros.
						System.err.println("ZoomWebinarTest-->[" + reportingName + "] No record found in webinar event table.");
					}
						
					// one measure per webinar event type
					ArrayList<Double> tmpMeasureList = new ArrayList<Double>();					
					// The position in this list sets the measure order. Denied is added before
					// cancelled, even though their counters are declared the other way round.
					tmpMeasureList.add(new Double((webinarCreatedCount)));
					tmpMeasureList.add(new Double((webinarUpdatedCount)));
					tmpMeasureList.add(new Double((webinarDeletedCount)));
					tmpMeasureList.add(new Double((webinarStartedCount)));
					tmpMeasureList.add(new Double((webinarEndedCount)));
					tmpMeasureList.add(new Double((webinarSharingStartedCount)));
					tmpMeasureList.add(new Double((webinarSharingEndedCount)));
					tmpMeasureList.add(new Double((webinarRegCreatedCount)));
					tmpMeasureList.add(new Double((webinarRegApprovedCount)));
					tmpMeasureList.add(new Double((webinarRegDeniedCount)));
					tmpMeasureList.add(new Double((webinarRegCancelledCount)));
					tmpMeasureList.add(new Double((webinarPcpntJoinCount)));
					tmpMeasureList.add(new Double((webinarPcpntLeftCount)));
					tmpMeasureList.add(new Double((webinarAlertCount)));
					
					// Both branches of the copy check reach this call, so an empty pass reports 14
					// zeros rather than nothing.
					addNewMeasure(tmpMeasureList);
				} catch (SQLException sqle) {					
					// Any SQLException thrown in the block above lands here, including errors from
					// the copy, read or delete steps. addNewMeasure is then skipped for this pass.
					System.err.println("ZoomWebinarTest-->[" + reportingName +"] Table is not created. Please check if webhook service is running or not");
					sqle.printStackTrace();
				}
			} catch (Exception e) {				
				// Catches failures that are not SQLException, such as runtime exceptions inside
				// the loop; the measures are skipped in that case as well.
				System.err.println("ZoomWebinarTest-->[" + reportingName + "] Error occurred in zoom webinar event test");
				e.printStackTrace();
			} 
		} finally {
			// close quietly; the connection may never have been opened
			try {
				connection.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Turns the current row into one detail line of 76 fields joined by "~!~", replacing each null
	 * or blank value with "Not Available". It reads from the row the cursor is on and does not
	 * move the cursor. For example, a row with only the event column set starts
	 * "webinar.created~!~Not Available~!~".
	 */
	public String buildDDLine(ResultSet rs1) throws SQLException {

		// These labels are lower case while computeMeasures reads "EVENT". JDBC looks up column
		// labels case-insensitively, so both refer to the same column.
		String event = isNull(rs1.getString("event"));
		String event_ts = isNull(rs1.getString("eventtime"));
		String accountid = isNull(rs1.getString("accountid"));
		String OpeaterId = isNull(rs1.getString("operatorid"));
		String Operater = isNull(rs1.getString("operator"));
		String OjectId = isNull(rs1.getString("objectid"));
		String HostId = isNull(rs1.getString("hostid"));
		String HostEmail = isNull(rs1.getString("hostemail"));
		String uuid = isNull(rs1.getString("uuid"));
		String topic = isNull(rs1.getString("topic"));
		String wbnrType = isNull(rs1.getString("type"));
		String Timezone = isNull(rs1.getString("timezone"));
		String StartTime = isNull(rs1.getString("starttime"));
		String EndTime = isNull(rs1.getString("endtime"));
		String duration = isNull(rs1.getString("duration"));
		String joinUrl = isNull(rs1.getString("joinurl"));
		String participant_id = isNull(rs1.getString("pcpntid"));
		String participant_userid = isNull(rs1.getString("pcpntuserid"));
		String participant_username = isNull(rs1.getString("pcpntusername"));
		String participant_email = isNull(rs1.getString("pcpntemail"));
		String participant_jointime = isNull(rs1.getString("pcpntjointime"));
		String participant_leavetime = isNull(rs1.getString("pcpntleavetime"));
		String participant_leavereason = isNull(rs1.getString("pcpntleavereason"));
		String participant_userid1 = isNull(rs1.getString("pcpntuserid1"));		
		String participant_registrantId = isNull(rs1.getString("pcpntregid"));
		String shardetls_content = isNull(rs1.getString("shardetlscontent"));
		String shardetls_linkSource = isNull(rs1.getString("shardetlslinksource"));
		String shardetls_fileLink = isNull(rs1.getString("shardetlsfilelink"));
		String shardetls_datetime = isNull(rs1.getString("shardetlsdatetime"));
		String shardetls_source = isNull(rs1.getString("shardetlssource"));
		String settings_panelistsVideo = isNull(rs1.getString("pcpntvideo"));
		String settings_joinBeforeHost = isNull(rs1.getString("joinbeforehost"));
		String settings_usePmiAsMeetingID = isNull(rs1.getString("usepmi"));
		String registrantId = isNull(rs1.getString("regid"));
		String firstName = isNull(rs1.getString("regfirstname"));
		String lastName = isNull(rs1.getString("reglastname"));
		String email = isNull(rs1.getString("regemail"));
		String address = isNull(rs1.getString("regaddress"));
		String city = isNull(rs1.getString("regcity"));
		String country = isNull(rs1.getString("regcountry"));
		String zip = isNull(rs1.getString("regzip"));
		String state = isNull(rs1.getString("regstate"));
		String phone = isNull(rs1.getString("regphone"));
		String industry = isNull(rs1.getString("regindustry"));
		String org = isNull(rs1.getString("regorg"));
		String jobTitle = isNull(rs1.getString("regjobtitle"));
		String purchTimeframe = isNull(rs1.getString("regpurchtimeframe"));
		String roleInPurchProcess = isNull(rs1.getString("regroleinpurchprocess"));
		String noOfEmployees = isNull(rs1.getString("regnoofemployees"));
		String comments = isNull(rs1.getString("regcomments"));
		String status = isNull(rs1.getString("regstatus"));
		String jointUrl = isNull(rs1.getString("regjoinurl"));
		String customTitle = isNull(rs1.getString("customquestitle"));
		String customValue = isNull(rs1.getString("customquesvalue"));
		String occurId = isNull(rs1.getString("occurid"));
		String StartTime1 = isNull(rs1.getString("occurstarttime"));
		String duration1 = isNull(rs1.getString("occurduration"));
		String status1 = isNull(rs1.getString("occurstatus"));
		String issues = isNull(rs1.getString("issues"));
		String old_id = isNull(rs1.getString("oldobjid"));
		String old_type = isNull(rs1.getString("oldobjtype"));
		String old_startTime = isNull(rs1.getString("oldobjstarttime"));
		String old_duration = isNull(rs1.getString("oldobjduration"));
		String old_joinUrl = isNull(rs1.getString("oldobjjoinurl"));
		String old_status = isNull(rs1.getString("oldobjstatus"));
		String old_settings_panelistsVideo = isNull(rs1.getString("oldobjpcpntvideo"));
		String old_settings_joinBeforeHost = isNull(rs1.getString("oldobjjoinbeforehost"));
		String old_settings_usePmiAsMeetingID = isNull(rs1.getString("oldobjusepmi"));
		String old_recurrence_type = isNull(rs1.getString("oldobjrectype"));
		String old_recurrence_repeatInterval = isNull(rs1.getString("oldobjrecrepinterval"));
		String old_recurrence_endDateTime = isNull(rs1.getString("oldobjrecenddatetime"));
		String old_recurrence_weeklyDays = isNull(rs1.getString("oldobjrecweeklydays"));
		String old_occurId = isNull(rs1.getString("oldobjoccurid"));
		String old_occurStartTime = isNull(rs1.getString("oldobjoccurstarttime"));
		String old_occurDuration = isNull(rs1.getString("oldobjoccurduration"));
		String old_occurStatus = isNull(rs1.getString("oldobjoccurstatus"));
		
		// The output order matches the read order except that timezone is emitted after starttime
		// and endtime. Changing the order or count of fields here changes the layout that every
		// consumer of the detail lines relies on.
		return 	event + "~!~" +
				event_ts + "~!~" +
				accountid + "~!~" +
				OpeaterId + "~!~" +
				Operater + "~!~" +
				OjectId + "~!~" +
				HostId + "~!~" +
				HostEmail + "~!~" +
				uuid + "~!~" +
				topic + "~!~" +
				wbnrType + "~!~" +
				StartTime + "~!~" +
				EndTime + "~!~" +
				Timezone + "~!~" +
				duration + "~!~" +
				joinUrl + "~!~" +
				participant_id + "~!~" +
				participant_userid + "~!~" +
				participant_username + "~!~" +
				participant_email + "~!~" +
				participant_jointime + "~!~" +
				participant_leavetime + "~!~" +
				participant_leavereason + "~!~" +
				participant_userid1 + "~!~" +
				participant_registrantId + "~!~" +
				shardetls_content + "~!~" +
				shardetls_linkSource + "~!~" +
				shardetls_fileLink + "~!~" +
				shardetls_datetime + "~!~" +
				shardetls_source + "~!~" +
				settings_panelistsVideo + "~!~" +
				settings_joinBeforeHost + "~!~" +
				settings_usePmiAsMeetingID + "~!~" +
				registrantId + "~!~" +
				firstName + "~!~" +
				lastName + "~!~" +
				email + "~!~" +
				address + "~!~" +
				city + "~!~" +
				country + "~!~" +
				zip + "~!~" +
				state + "~!~" +
				phone + "~!~" +
				industry + "~!~" +
				org + "~!~" +
				jobTitle + "~!~" +
				purchTimeframe + "~!~" +
				roleInPurchProcess + "~!~" +
				noOfEmployees + "~!~" +
				comments + "~!~" +
				status + "~!~" +
				jointUrl + "~!~" +
				customTitle + "~!~" +
				customValue + "~!~" +
				occurId + "~!~" +
				StartTime1 + "~!~" +
				duration1 + "~!~" +
				status1 + "~!~" +
				issues + "~!~" +
				old_id + "~!~" +
				old_type + "~!~" +
				old_startTime + "~!~" +
				old_duration + "~!~" +
				old_joinUrl + "~!~" +
								
				old_status + "~!~" +
				old_settings_panelistsVideo + "~!~" +
				old_settings_joinBeforeHost + "~!~" +
				old_settings_usePmiAsMeetingID + "~!~" +
				
				old_recurrence_type + "~!~" +
				old_recurrence_repeatInterval + "~!~" +
				old_recurrence_endDateTime + "~!~" +
				old_recurrence_weeklyDays + "~!~" +
				
				old_occurId + "~!~" +
				old_occurStartTime + "~!~" +
								
				old_occurDuration + "~!~" +
				old_occurStatus;
	}

	/**
	 * Normalises a column value: null, empty or whitespace-only input gives "Not Available". Any
	 * other value comes back unchanged and untrimmed, so " abc " stays " abc ".
	 */
	public String isNull(String str) {

		String result = "Not Available";

		if (str != null && str.trim().length() > 0) {
			result = str;
		}

		return result;
	}

	
}
