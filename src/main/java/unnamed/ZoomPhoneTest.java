/*
 * Counts phone webhook events for one client and reports the counts as one row of measures,
 * optionally with detail lines. The constructor reads the client ID and the Show_N_DD limit.
 * computeMeasures then opens the H2 file database and copies the client's rows from
 * ZOOMPHONE_EVENTS into ZOOMPHONE_EVENTS_TEMP. It tallies each known event type from that copy,
 * filling per-type detail lists through buildDDLine and isNull, and deletes the copied rows from
 * the main table. freeTest replaces the detail lists, which are instance state and otherwise keep
 * growing from one run to the next.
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

@SuppressWarnings({"unchecked", "rawtypes", "static-access"})
public class ZoomPhoneTest extends GenericTest {

	// Value of the Client_ID parameter, bound into every delete, copy and select, so only this
	// client's events are read or removed.
	private String clientId = "";
	// Cap on detail lines per event type: -1 keeps every line, 0 keeps none, and a positive n
	// keeps the first n lines of each type. It stays -1 when Show_N_DD is missing or blank.
	private int showNDD = -1;
	// Static, so it is shared by every instance and loaded at most once per JVM by the first
	// constructor that finds it empty.
	private static String fieldSep = new String("");
	
	// One detail list per event type, each holding buildDDLine output for rows of that type,
	// capped by showNDD; freeTest swaps in fresh lists.
	ArrayList<String> callee_missed_dd = new ArrayList<String>();
	ArrayList<String> callee_rejected_dd = new ArrayList<String>();
	ArrayList<String> callee_ended_dd = new ArrayList<String>();
	ArrayList<String> caller_ended_dd = new ArrayList<String>();
	ArrayList<String> emergency_alert_dd = new ArrayList<String>();
	ArrayList<String> caller_ringing_dd = new ArrayList<String>();
	ArrayList<String> caller_connected_dd = new ArrayList<String>();
	ArrayList<String> callee_ringing_dd = new ArrayList<String>();
	ArrayList<String> callee_answered_dd = new ArrayList<String>();
	ArrayList<String> voicemail_received_dd = new ArrayList<String>();
	ArrayList<String> caller_calllog_compltd_dd = new ArrayList<String>();
	ArrayList<String> callee_calllog_compltd_dd = new ArrayList<String>();
	ArrayList<String> recording_completed_dd = new ArrayList<String>();
	ArrayList<String> gendevice_provision_dd = new ArrayList<String>();
	ArrayList<String> recording_started_dd = new ArrayList<String>();
	ArrayList<String> recording_stopped_dd = new ArrayList<String>();
	ArrayList<String> calllog_deleted_dd = new ArrayList<String>();
	ArrayList<String> calllog_permntly_deleted_dd = new ArrayList<String>();
	ArrayList<String> voicemail_deleted_dd = new ArrayList<String>();
	ArrayList<String> voicemail_permntly_delted_dd = new ArrayList<String>();
	ArrayList<String> caller_hold_dd = new ArrayList<String>();
	ArrayList<String> caller_unhold_dd = new ArrayList<String>();
	ArrayList<String> callee_hold_dd = new ArrayList<String>();
	ArrayList<String> callee_unhold_dd = new ArrayList<String>();
	ArrayList<String> caller_meeting_inviting_dd = new ArrayList<String>();
	ArrayList<String> callee_meeting_inviting_dd = new ArrayList<String>();
	ArrayList<String> warm_transfer_accepted_dd = new ArrayList<String>();
	ArrayList<String> peer_num_cnam_updated_dd = new ArrayList<String>();
	ArrayList<String> peer_num_emr_adrs_updated_dd = new ArrayList<String>();
	
	// The constructor resolves fieldSep, clientId and showNDD before any computeMeasures call; the
	// detail cap is fixed from here on.
	public ZoomPhoneTest(String[] args) {
		super(args);
		setMeasureCount( measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		// The length check makes the EgTesterInfo lookup happen only while the static separator is
		// still empty.
		if(fieldSep.length()==0)
			fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
		clientId = getValueForParam("Client_ID");
		String showDDStr = getValueForParam("Show_N_DD");
		// A value other than blank, "none" or "all" is read as a number; "5" gives showNDD 5, and
		// "-1" gives -1, the same as "all".
		if(showDDStr!=null && showDDStr.trim().length()>0 && !showDDStr.trim().equalsIgnoreCase("none") && !showDDStr.trim().equalsIgnoreCase("all")){
			try{
				showNDD = Integer.parseInt(showDDStr.trim());
			}
			catch(Exception e){
				// A value that is not a number, such as "abc", falls back to a cap of 10 detail
				// lines per event type.
				showNDD = 10;
			}
		}else if(showDDStr!=null && showDDStr.trim().length()>0 && !showDDStr.trim().equalsIgnoreCase("none") && showDDStr.trim().equalsIgnoreCase("all")){
			showNDD=-1;
		}else if(showDDStr!=null && showDDStr.trim().length()>0 && showDDStr.trim().equalsIgnoreCase("none")){
			showNDD=0;
		}
	}

	// Replaces every detail list with a new empty one. The cap check compares against size(), so a
	// list left full from an earlier run would block new lines, and with no cap lists would grow
	// without bound.
	@Override
	public void freeTest(){
		callee_missed_dd = new ArrayList<String>();
		callee_rejected_dd = new ArrayList<String>();
		callee_ended_dd = new ArrayList<String>();
		caller_ended_dd = new ArrayList<String>();
		emergency_alert_dd = new ArrayList<String>();
		caller_ringing_dd = new ArrayList<String>();
		caller_connected_dd = new ArrayList<String>();
		callee_ringing_dd = new ArrayList<String>();
		callee_answered_dd = new ArrayList<String>();
		voicemail_received_dd = new ArrayList<String>();
		caller_calllog_compltd_dd = new ArrayList<String>();
		callee_calllog_compltd_dd = new ArrayList<String>();
		recording_completed_dd = new ArrayList<String>();
		gendevice_provision_dd = new ArrayList<String>();
		recording_started_dd = new ArrayList<String>();
		recording_stopped_dd = new ArrayList<String>();
		calllog_deleted_dd = new ArrayList<String>();
		calllog_permntly_deleted_dd = new ArrayList<String>();
		voicemail_deleted_dd = new ArrayList<String>();
		voicemail_permntly_delted_dd = new ArrayList<String>();
		caller_hold_dd = new ArrayList<String>();
		caller_unhold_dd = new ArrayList<String>();
		callee_hold_dd = new ArrayList<String>();
		callee_unhold_dd = new ArrayList<String>();
		caller_meeting_inviting_dd = new ArrayList<String>();
		callee_meeting_inviting_dd = new ArrayList<String>();
		warm_transfer_accepted_dd = new ArrayList<String>();
		peer_num_cnam_updated_dd = new ArrayList<String>();
		peer_num_emr_adrs_updated_dd = new ArrayList<String>();
	}
	
	// Counts this client's events in one pass over a snapshot table and adds the counts as one
	// measure row. Detail lines go to the instance lists, not into that row. Rows read into the
	// snapshot are then deleted from the main table so they are not counted again.
	@Override
	public void computeMeasures(Hashtable htDynamicInfo){
		Connection conn=null;
		PreparedStatement insertPS=null, pstmtSelect=null, pstmtDelete=null;
		try{
			// Counters are locals, so each call starts from zero, unlike the detail lists, which
			// are fields.
			int callee_missed=0, callee_rejected=0, callee_ended=0, caller_ended=0, emergency_alert=0, caller_ringing=0, caller_connected=0, callee_ringing=0, callee_answered=0, voicemail_received=0, 
				caller_calllog_compltd=0, callee_calllog_compltd=0, recording_completed=0, gendevice_provision=0, recording_started=0, recording_stopped=0, calllog_deleted=0, calllog_permntly_deleted=0,
				voicemail_deleted=0, voicemail_permntly_deleted=0, caller_hold=0, caller_unhold=0, callee_hold=0, callee_unhold=0, caller_meeting_inviting=0, callee_meeting_inviting=0, warm_transfer_accepted=0,
				peer_num_cnam_updated=0, peer_num_emr_adrs_updated=0;
			String deleteQry="DELETE FROM ZOOMPHONE_EVENTS_TEMP WHERE CLIENTID=?", insertQry="INSERT INTO ZOOMPHONE_EVENTS_TEMP SELECT * FROM ZOOMPHONE_EVENTS WHERE CLIENTID=?", selectQry="select * from ZOOMPHONE_EVENTS_TEMP where CLIENTID=?";
			// If the variable is unset, getenv returns null and the concatenated path begins with
			// the text "null".
			String installDir = System.getenv("EGURKHA_INSTALL_DIR");
			conn = DriverManager.getConnection("jdbc:h2:file:"+installDir+"/Webhooks/DB/eGWebhooks;AUTO_SERVER\u003dTRUE", "eGWebHooksO365","<DB_PASSWORD>");
			// Snapshot this client's events into the temp table before processing them
			pstmtDelete = conn.prepareStatement(deleteQry);
			pstmtDelete.setString(1, clientId);
			pstmtDelete.executeUpdate();
			insertPS = conn.prepareStatement(insertQry);
			insertPS.setString(1, clientId);
			// insertCount is the number of rows copied; with zero the select and delete steps are
			// skipped, but the zero counts are still reported below.
			int insertCount = insertPS.executeUpdate();
			if(insertCount>0){
				pstmtSelect = conn.prepareStatement(selectQry);
				pstmtSelect.setString(1, clientId);
				ResultSet rs = pstmtSelect.executeQuery();
				// Rows come from the temp copy, so events that reach the main table during
				// processing do not change this pass.
				while(rs.next()){
					String event = rs.getString("EVENT");

					// Rows with a null or blank EVENT are neither counted nor given a detail line,
					// though they are still deleted from the main table in the second pass.
					if(event!=null && event.trim().length()>0){
						// The detail line is built for every non-blank event before the type is
						// matched, even when showNDD is 0 or the type is unknown.
						String ddLine = buildDDLine(rs);
						// Matching ignores case, and each row falls into at most one branch; an
						// unknown event name matches none and is only deleted.
						if(event.equalsIgnoreCase("phone.callee_missed")){
							callee_missed++;
							// Every branch below uses the same cap rule. With showNDD 2 and three
							// callee_missed rows, the count reaches 3 and the list holds the first
							// two lines.
							if(showNDD==-1){
								callee_missed_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_missed_dd.size()<showNDD)
									callee_missed_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_rejected")){
							callee_rejected++;
							if(showNDD==-1){
								callee_rejected_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_rejected_dd.size()<showNDD)
									callee_rejected_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_ended")){
							callee_ended++;
							if(showNDD==-1){
								callee_ended_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_ended_dd.size()<showNDD)
									callee_ended_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.caller_ended")){
							caller_ended++;
							if(showNDD==-1){
								caller_ended_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(caller_ended_dd.size()<showNDD)
									caller_ended_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.emergency_alert")){
							emergency_alert++;
							if(showNDD==-1){
								emergency_alert_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(emergency_alert_dd.size()<showNDD)
									emergency_alert_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.caller_ringing")){
							caller_ringing++;
							if(showNDD==-1){
								caller_ringing_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(caller_ringing_dd.size()<showNDD)
									caller_ringing_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.caller_connected")){
							caller_connected++;
							if(showNDD==-1){
								caller_connected_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(caller_connected_dd.size()<showNDD)
									caller_connected_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_ringing")){
							callee_ringing++;
							if(showNDD==-1){
								callee_ringing_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_ringing_dd.size()<showNDD)
									callee_ringing_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_answered")){
							callee_answered++;
							if(showNDD==-1){
								callee_answered_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_answered_dd.size()<showNDD)
									callee_answered_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.voicemail_received")){
							voicemail_received++;
							if(showNDD==-1){
								voicemail_received_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(voicemail_received_dd.size()<showNDD)
									voicemail_received_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.caller_call_log_completed")){
							caller_calllog_compltd++;
							if(showNDD==-1){
								caller_calllog_compltd_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(caller_calllog_compltd_dd.size()<showNDD)
									caller_calllog_compltd_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_call_log_completed")){
							callee_calllog_compltd++;
							if(showNDD==-1){
								callee_calllog_compltd_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_calllog_compltd_dd.size()<showNDD)
									callee_calllog_compltd_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.recording_completed")){
							recording_completed++;
							if(showNDD==-1){
								recording_completed_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(recording_completed_dd.size()<showNDD)
									recording_completed_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.generic_device_provision")){
							gendevice_provision++;
							if(showNDD==-1){
								gendevice_provision_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(gendevice_provision_dd.size()<showNDD)
									gendevice_provision_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.recording_started")){
							recording_started++;
							if(showNDD==-1){
								recording_started_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(recording_started_dd.size()<showNDD)
									recording_started_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.recording_stopped")){
							recording_stopped++;
							if(showNDD==-1){
								recording_stopped_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(recording_stopped_dd.size()<showNDD)
									recording_stopped_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.call_log_deleted")){
							calllog_deleted++;
							if(showNDD==-1){
								calllog_deleted_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(calllog_deleted_dd.size()<showNDD)
									calllog_deleted_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.call_log_permanently_deleted")){
							calllog_permntly_deleted++;
							if(showNDD==-1){
								calllog_permntly_deleted_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(calllog_permntly_deleted_dd.size()<showNDD)
									calllog_permntly_deleted_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.voicemail_deleted")){
							voicemail_deleted++;
							if(showNDD==-1){
								voicemail_deleted_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(voicemail_deleted_dd.size()<showNDD)
									voicemail_deleted_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.voicemail_permanently_deleted")){
							voicemail_permntly_deleted++;
							if(showNDD==-1){
								voicemail_permntly_delted_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(voicemail_permntly_delted_dd.size()<showNDD)
									voicemail_permntly_delted_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.caller_hold")){
							caller_hold++;
							if(showNDD==-1){
								caller_hold_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(caller_hold_dd.size()<showNDD)
									caller_hold_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.caller_unhold")){
							caller_unhold++;
							if(showNDD==-1){
								caller_unhold_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(caller_unhold_dd.size()<showNDD)
									caller_unhold_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_hold")){
							callee_hold++;
							if(showNDD==-1){
								callee_hold_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_hold_dd.size()<showNDD)
									callee_hold_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_unhold")){
							callee_unhold++;
							if(showNDD==-1){
								callee_unhold_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_unhold_dd.size()<showNDD)
									callee_unhold_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.caller_meeting_inviting")){
							caller_meeting_inviting++;
							if(showNDD==-1){
								caller_meeting_inviting_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(caller_meeting_inviting_dd.size()<showNDD)
									caller_meeting_inviting_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.callee_meeting_inviting")){
							callee_meeting_inviting++;
							if(showNDD==-1){
								callee_meeting_inviting_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(callee_meeting_inviting_dd.size()<showNDD)
									callee_meeting_inviting_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.warm_transfer_accepted")){
							warm_transfer_accepted++;
							if(showNDD==-1){
								warm_transfer_accepted_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(warm_transfer_accepted_dd.size()<showNDD)
									warm_transfer_accepted_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.peering_number_cnam_updated")){
							peer_num_cnam_updated++;
							if(showNDD==-1){
								peer_num_cnam_updated_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(peer_num_cnam_updated_dd.size()<showNDD)
									peer_num_cnam_updated_dd.add(ddLine);
							}
						}else if(event.equalsIgnoreCase("phone.peering_number_emergency_address_updated")){
							peer_num_emr_adrs_updated++;
							if(showNDD==-1){
								peer_num_emr_adrs_updated_dd.add(ddLine);
							}else if(!(showNDD==0)){
								if(peer_num_emr_adrs_updated_dd.size()<showNDD)
									peer_num_emr_adrs_updated_dd.add(ddLine);
							}
						}
					}
				}
				// Running the same select again over the snapshot yields exactly the rows just
				// counted, so only those IDs are removed from the main table.
				ResultSet rs1 = pstmtSelect.executeQuery();
				while(rs1.next()){
					int id = rs1.getInt("ID");
					// Deletion goes by ID one row at a time, so rows added to the main table after
					// the copy are not in the snapshot and stay for the next run.
					String deleteFromMainTable = "DELETE FROM ZOOMPHONE_EVENTS where ID='"+id+"'";
					PreparedStatement pstmt=conn.prepareStatement(deleteFromMainTable);
					pstmt.executeUpdate();
				}
			}else{
				// The empty case still falls through to report a row of zero counts.
				System.err.println("ZoomPhoneTest-->["+reportingName+"] No record found in phone event table.");
			}
			// Each count is stored as a Double in a fixed position, so the order of these adds
			// defines which value is which measure; adding an event type means extending this list
			// in the same order.
			ArrayList alMain = new ArrayList();
			alMain.add(new Double(callee_missed));
			alMain.add(new Double(callee_rejected));
			alMain.add(new Double(callee_ended));
			alMain.add(new Double(caller_ended));
			alMain.add(new Double(emergency_alert));
			alMain.add(new Double(caller_ringing));
			alMain.add(new Double(caller_connected));
			alMain.add(new Double(callee_ringing));
			alMain.add(new Double(callee_answered));
			alMain.add(new Double(voicemail_received));
			alMain.add(new Double(caller_calllog_compltd));
			alMain.add(new Double(callee_calllog_compltd));
			alMain.add(new Double(recording_completed));
			alMain.add(new Double(gendevice_provision));
			alMain.add(new Double(recording_started));
			alMain.add(new Double(recording_stopped));
			alMain.add(new Double(calllog_deleted));
			alMain.add(new Double(calllog_permntly_deleted));
			alMain.add(new Double(voicemail_deleted));
			alMain.add(new Double(voicemail_permntly_deleted));
			alMain.add(new Double(caller_hold));
			alMain.add(new Double(caller_unhold));
			alMain.add(new Double(callee_hold));
			alMain.add(new Double(callee_unhold));
			alMain.add(new Double(caller_meeting_inviting));
			alMain.add(new Double(callee_meeting_inviting));
			alMain.add(new Double(warm_transfer_accepted));
			alMain.add(new Double(peer_num_cnam_updated));
			alMain.add(new Double(peer_num_emr_adrs_updated));
			// Reached only when every database step succeeded; either catch below exits without
			// adding a measure row for this run.
			addNewMeasure(alMain);
		}catch(SQLException se){
			System.err.println("ZoomPhoneTest-->["+reportingName+"] Table is not created. Please check if webhook service is running or not");
			se.printStackTrace();
		}catch(Exception e){
			System.err.println("ZoomPhoneTest-->["+reportingName+"] Error occurred in zoom phone event test");
			e.printStackTrace();
		}finally{
			try{
				conn.close();
			}catch(Exception e){}
		}
	}
	
	// Reads one event row into a single detail line: every column is taken as a string, blank or
	// null values become the isNull placeholder, and the values are joined in a fixed order.
	public String buildDDLine(ResultSet rs) throws SQLException{
		// JDBC matches column labels without regard to case, so these lower-case names find the
		// upper-case EVENT and ID columns used elsewhere.
		String event = isNull(rs.getString("event"));
		String eventTime = isNull(rs.getString("eventtime"));
		String accountId = isNull(rs.getString("accountid"));
		String objectId = isNull(rs.getString("objectid"));
		String userId = isNull(rs.getString("userid"));
		String callId = isNull(rs.getString("callid"));
		String callerId = isNull(rs.getString("callerid"));
		String callerName = isNull(rs.getString("callername"));
		String callerNumber = isNull(rs.getString("callernumber"));
		String callerNumberType = isNull(rs.getString("callernumbertype"));
		String callerExtNumber = isNull(rs.getString("callerextnumber"));
		String callerExtType = isNull(rs.getString("callerexttype"));
		String callerTimezone = isNull(rs.getString("callertimezone"));
		String callerCountryCode = isNull(rs.getString("callercountrycode"));
		String callerDidNumber = isNull(rs.getString("callerdidnumber"));
		String calleeId = isNull(rs.getString("calleeid"));
		String calleeName = isNull(rs.getString("calleename"));
		String calleeNumber = isNull(rs.getString("calleenumber"));
		String calleeNumberType = isNull(rs.getString("calleenumbertype"));
		String calleeExtNumber = isNull(rs.getString("calleeextnumber"));
		String calleeExtType = isNull( rs.getString("calleeexttype"));
		String calleeTimezone = isNull(rs.getString("calleetimezone"));
		String calleeCountryCode = isNull(rs.getString("calleecountrycode"));
		String calleeDidNumber = isNull(rs.getString("calleedidnumber"));
		String ringingStartTime = isNull(rs.getString("ringingstarttime"));
		String connectedStartTime = isNull(rs.getString("connectedstarttime"));
		String answerStartTime = isNull(rs.getString("answerstarttime"));
		String callEndTime = isNull(rs.getString("callendtime"));
		String callType = isNull(rs.getString("calltype"));
		String callLogId = isNull(rs.getString("calllogid"));
		String dateTime = isNull(rs.getString("datetime"));
		String endTime = isNull(rs.getString("endtime"));
		String duration = isNull(rs.getString("duration"));
		String direction =  isNull(rs.getString("direction"));
		String handupResult = isNull(rs.getString("handupresult"));
		String deliverTo = isNull(rs.getString("deliverto"));
		String router = isNull(rs.getString("router"));
		String downloadUrl = isNull(rs.getString("downloadurl"));
		String clientCode = isNull(rs.getString("clientcode"));
		String meetingId = isNull(rs.getString("meetingid"));
		String channelId = isNull(rs.getString("channelid"));
		String sipId = isNull(rs.getString("sipid"));
		String ownerId = isNull(rs.getString("ownerid"));
		String ownerName = isNull(rs.getString("ownername"));
		String ownerType = isNull(rs.getString("ownertype"));
		String cnam = isNull(rs.getString("cnam"));
		String carrierCode = isNull(rs.getString("carriercode"));
		String phoneNumbers = isNull(rs.getString("phonenumbers"));
		String deviceName = isNull(rs.getString("devicename"));
		String deviceType = isNull(rs.getString("devicetype"));
		String macAddress = isNull(rs.getString("macaddress"));
		String provisionType = isNull(rs.getString("provisiontype"));
		String sipDomain = isNull(rs.getString("sipdomain"));
		String outboundProxy = isNull(rs.getString("outboundproxy"));
		String authId = isNull(rs.getString("authid"));
		String username = isNull(rs.getString("username"));
		String password = isNull(rs.getString("password"));
		String siteId = isNull(rs.getString("siteid"));
		String siteName = isNull(rs.getString("sitename"));
		String locationIp = isNull(rs.getString("locationip"));
		String locationBssid = isNull(rs.getString("locationbssid"));
		String locationGps = isNull(rs.getString("locationgps"));
		String forwardedByName = isNull(rs.getString("forwardedbyname"));
		String forwardedByExtNumber = isNull(rs.getString("forwardedbyextnumber"));
		String forwardedByExtType = isNull(rs.getString("forwardedbyexttype"));
		String addressLine1 = isNull(rs.getString("addressline1"));
		String addressLine2 = isNull( rs.getString("addressline2"));
		String city = isNull(rs.getString("city"));
		String country = isNull(rs.getString("country"));
		String zip = isNull(rs.getString("zip"));
		String stateCode = isNull(rs.getString("statecode"));
		String hasRecording = isNull(rs.getString("hasrecording"));
		String recId = isNull(rs.getString("recid"));
		String recordingType = isNull(rs.getString("recordingtype"));
		String hasVoicemail = isNull(rs.getString("hasvoicemail"));
		String voicemailIds = isNull( rs.getString("voicemailids"));
		
		// Field positions come from this concatenation, not from the read order above; callLogId,
		// for example, is read late but comes seventh. Fields are joined with the literal ~!~, not
		// with fieldSep.
		String ddLine = event+"~!~"+eventTime+"~!~"+accountId+"~!~"+objectId+"~!~"+userId+"~!~"+callId+"~!~"+callLogId+"~!~"+callerId+"~!~"+callerName+"~!~"+callerNumber+"~!~"+
						callerNumberType+"~!~"+callerExtNumber+"~!~"+callerExtType+"~!~"+callerTimezone+"~!~"+callerCountryCode+"~!~"+callerDidNumber+"~!~"+
						calleeId+"~!~"+calleeName+"~!~"+calleeNumber+"~!~"+calleeNumberType+"~!~"+calleeExtNumber+"~!~"+calleeExtType+"~!~"+calleeTimezone+"~!~"+
						calleeCountryCode+"~!~"+calleeDidNumber+"~!~"+ringingStartTime+"~!~"+connectedStartTime+"~!~"+answerStartTime+"~!~"+callEndTime+"~!~"+
						dateTime+"~!~"+endTime+"~!~"+duration+"~!~"+clientCode+"~!~"+callType+"~!~"+handupResult+"~!~"+deliverTo+"~!~"+router+"~!~"+direction+"~!~"+
						downloadUrl+"~!~"+channelId+"~!~"+sipId+"~!~"+ownerId+"~!~"+ownerName+"~!~"+ownerType+"~!~"+meetingId+"~!~"+cnam+"~!~"+carrierCode+"~!~"+
						phoneNumbers+"~!~"+deviceName+"~!~"+deviceType+"~!~"+macAddress+"~!~"+provisionType+"~!~"+sipDomain+"~!~"+outboundProxy+"~!~"+authId+"~!~"+
						username+"~!~"+password+"~!~"+siteId+"~!~"+siteName+"~!~"+locationIp+"~!~"+locationBssid+"~!~"+locationGps+"~!~"+forwardedByName+"~!~"+
						forwardedByExtNumber+"~!~"+forwardedByExtType+"~!~"+addressLine1+"~!~"+addressLine2+"~!~"+city+"~!~"+country+"~!~"+zip+"~!~"+stateCode+"~!~"+
						hasVoicemail+"~!~"+voicemailIds+"~!~"+hasRecording+"~!~"+recId+"~!~"+recordingType;
		return ddLine;
	}

	// Returns the string unchanged, untrimmed, when it has a non-whitespace character, and "-5"
	// for null, empty or whitespace-only input, so every detail field is non-empty.
	public String isNull(String aStr){
		return (aStr!=null && aStr.trim().length()>0) ? aStr : "-5";
	}
	
}
