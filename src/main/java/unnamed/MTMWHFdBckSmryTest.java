/*
 * Computes three feedback measures for one tenant from an embedded H2 database and builds detail
 * rows for poor-rated records. computeMeasures uses the DOMAIN tables when the Lookup_Domain value
 * read in the constructor is non-empty, and the plain MTM_USER_FEEDBACKS tables otherwise. If the
 * temp table already holds rows for the tenant it works from those; otherwise it first copies the
 * tenant's rows from the main table into the temp table. For each temp row it sums that row's
 * stream in the temp table and collects detail strings. It then deletes the matching main-table
 * rows and the tenant's temp rows, and passes the totals to addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * The constructor reads configuration once into fields and computeMeasures only reads them; the
 * exception is hshmap, which computeMeasures replaces on each call and freeTest resets to an empty
 * map.
 */
public class MTMWHFdBckSmryTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String tenantName ="none";
	/**
	 * Holds at most one entry, under key FFdbkRgPrCt. That entry's list has one ~!~-delimited
	 * string per poor-rated record and is stored only when the list is non-empty.
	 */
	HashMap<String, ArrayList<String>> hshmap;
	
	boolean isteamsenabled=false;
	String rptETimandUPN="none"; 
	/**
	 * shwTopNDD keeps the raw Show_Top_N_DD value. showTopNDD is its trimmed form, or "none" when
	 * the value is null or empty, and it decides the LIMIT clause in computeMeasures.
	 */
	String shwTopNDD="";
	String showTopNDD="";
	/**
	 * Set only when reportingName ends with _mtd. In the shown code the value is only tested for
	 * emptiness: a non-empty value switches computeMeasures to the DOMAIN tables.
	 */
	String fetchdomains="";
	
	@Override
	public void freeTest() {
		// A new map is assigned, and the previous map object is not modified.
		hshmap=new HashMap<String, ArrayList<String>>();
	}
	
	public MTMWHFdBckSmryTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest =  true;
		this.needAgentlessDD = true;
		
		// Reports whose name does not end in _mtd skip Lookup_Domain, so fetchdomains stays empty
		// and the plain tables are used.
		if(reportingName.endsWith("_mtd")){
			fetchdomains=getValueForParam("Lookup_Domain");
		}
		shwTopNDD=getValueForParam("Show_Top_N_DD");
		// A null or empty value becomes "none", which later yields LIMIT 0, so by default no
		// detail rows are built and only the three totals are reported.
		if (shwTopNDD != null && !shwTopNDD.equals("")) {
			showTopNDD = shwTopNDD.trim();
		} else {
			showTopNDD = "none";
		}	
		
		/*
		 * Get tenant name
		 */
		tenantName = getValueForParam("Tenant_Name");
		// Null, blank and any letter case of "none" all normalize to the literal "none", which
		// computeMeasures treats as a missing tenant.
		if (tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")) {
			tenantName = tenantName.trim();
		}else{
			tenantName="none";
		}
	}
	
	/**
	 * Runs one collection pass. addNewMeasure is called at most once per call, always with the
	 * poor-rating total, the good-rating total and the poor-rating percentage, in that order. When
	 * the tenant check fails or an exception is caught first, no measures are added.
	 */
	@Override
	public void computeMeasures(@SuppressWarnings("rawtypes") Hashtable assistance) {
		
		try {			
			// Because the constructor already normalized tenantName, this check mainly catches
			// "none". Returning here skips opening the database and adds no measures.
			if (tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none")) {
				logToErrorFile("ERROR", entity,"[" + reportingName + "] Please provide valid tenant name - " + tenantName);
				return;
			}
			
			// These are running totals across the tenant's temp rows: poorrating sums POOR_RATING,
			// goodrating sums GOOD_RATING and pr sums AUDIO_STREAM. zeropform becomes poorrating
			// as a percentage of pr.
			double poorrating= 0.00;
			double goodrating= 0.00;
			double zeropform=0.00;
			double pr=0.00;
			// The database file path is built under this directory.
			String installDir = System.getenv("EGURKHA_INSTALL_DIR");
			// The map is rebuilt on every call, so detail rows from an earlier pass never carry
			// into this one.
			hshmap = new HashMap<String, ArrayList<String>>();
			ArrayList<String> omtmfdbk = new ArrayList<String>();
			ArrayList<Double> measure = new ArrayList<Double>();
			
			// The connection is opened before the inner try, so a failure here reaches the outer
			// catch, not the SQLException handler. Once the connection is open, the inner finally
			// closes it on every path. In H2, AUTO_SERVER=TRUE lets other processes open the same
			// database file at the same time.
			Connection conn = DriverManager.getConnection("jdbc:h2:file:"+installDir+"/Webhooks"+"/DB"+"/"+"eGWebhooks"+";DB_CLOSE_ON_EXIT=FALSE;AUTO_SERVER=TRUE","eGWebHooksO365", "<DB_PASSWORD>");
			String filter = "";
			String starttime="";
			String endtime="";
			String firstUpn="";
			String secondUpn="";
			String callRecordId="";
			String streamId="";
			String rowStreamId="";
			int poorRating=0;
			String callType="";
			String participants="";
			String participantsId="";
			String callerId="";
			String callerDisplayName="";
			String calleeId="";
			String calleeDisplayName="";
			String firstipaddress="";
			String secondipaddress="";
			String filtr="";
			// This is set only in the LIMIT ? case, so a third parameter is bound exactly when the
			// SQL contains a third placeholder.
			boolean bindLimit=false;
			
			// Example: showTopNDD "none" gives LIMIT 0 and no detail rows. "ALL" in any case gives
			// no limit. "5" lets each detail query return at most 5 rows.
			if(showTopNDD.equalsIgnoreCase("none")){
				filtr = "LIMIT 0";
			}else if(showTopNDD.equalsIgnoreCase("all")){
				filtr=" ";
			}else{
				// the configured row count is bound as a parameter
				filtr = "LIMIT ?";
				bindLimit=true;
			}
			
			try{
				// A non-empty Lookup_Domain value selects the DOMAIN tables for every query below.
				// The else branch runs the same steps on the plain tables.
				if(!fetchdomains.isEmpty()){
					// filter holds a single placeholder, which is why each query built from it
					// binds tenantName at index 1 only.
					filter = "TENANT_NAME=?";
					PreparedStatement pstmt3 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? ");
					pstmt3.setString(1, tenantName);
					ResultSet rs3 = pstmt3.executeQuery();
					// Existing temp rows for the tenant are processed as they stand, and nothing
					// new is copied from the main table. Within this method, temp rows survive
					// only when a pass stops between the copy and the final delete.
					if(rs3.next()){
						PreparedStatement pstmt = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where " +filter +"");
						pstmt.setString(1, tenantName);
						ResultSet rs = pstmt.executeQuery();
						// The loop runs once per temp row, not once per distinct stream. Each
						// iteration adds the full sums of that row's stream, so a stream with two
						// temp rows adds its sums and its detail rows twice.
						while(rs.next()){
							streamId=rs.getString("Stream_Id");
							// Adds the stream's AUDIO_STREAM total to pr, which later becomes the
							// denominator of the percentage measure.
							PreparedStatement pstmt1 = conn.prepareStatement("SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =?");
							pstmt1.setString(1, tenantName);
							pstmt1.setString(2, streamId);
							ResultSet rs1 = pstmt1.executeQuery();
							while(rs1.next()){
								pr+=rs1.getInt("totalStreamsCount");
							}
							
							// Only rows with POOR_RATING above 0 are summed, so zero or negative
							// values never lower the total.
							PreparedStatement pstmt2 = conn.prepareStatement("SELECT SUM(POOR_RATING) as totalPoorRatingCount FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0");
							pstmt2.setString(1, tenantName);
							pstmt2.setString(2, streamId);
							ResultSet rs2 = pstmt2.executeQuery();
							while(rs2.next()){
								poorrating+=rs2.getInt("totalPoorRatingCount");
							}
							
							// Uses the same tenant and stream filter as the sums, with filtr
							// appended. The LIMIT applies to each stream query separately, so N
							// caps the detail rows per stream, not per tenant.
							PreparedStatement pstmt5 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0 " +filtr +"");
							pstmt5.setString(1, tenantName);
							pstmt5.setString(2, streamId);
							// Binds the configured count as a string at the third placeholder,
							// after tenant and stream.
							if(bindLimit){
								pstmt5.setString(3, showTopNDD);
							}
							ResultSet rs5 = pstmt5.executeQuery();
							
							// Each poor-rated row becomes one detail string. The shared variables
							// are overwritten for every row, so no value carries over between
							// rows.
							while(rs5.next()){
								starttime = rs5.getString("START_TIME");
								endtime = rs5.getString("END_DATE_TIME");
								firstUpn = rs5.getString("FIRSTUPN");
								secondUpn = rs5.getString("SECONDUPN");
								firstipaddress = rs5.getString("FIRST_IP_ADDRESS");
								secondipaddress = rs5.getString("SECOND_IP_ADDRESS");
								
								callRecordId = rs5.getString("CALL_RECORD_ID");
								rowStreamId = rs5.getString("STREAM_ID");
								poorRating = rs5.getInt("POOR_RATING");
								callType = rs5.getString("CALLTYPE");
								
								participants = rs5.getString("PARTICIPANTS");
								participantsId = rs5.getString("PARTICIPANTSID");
								callerId = rs5.getString("CALLERID");
								callerDisplayName = rs5.getString("CALLERDISPLAY_NAME");
								calleeId = rs5.getString("CALLEEID");
								calleeDisplayName = rs5.getString("CALLEEDISPLAY_NAME");
								
								
								
								// START_TIME and END_DATE_TIME must match this pattern. A
								// ParseException bypasses the SQL handler and reaches the outer
								// catch, so no measures are added for this call; the finally below
								// still closes the connection.
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							    Date da = format.parse(starttime);
							    Date d = format.parse(endtime);
							    // Despite its name, secs holds the span in milliseconds.
							    long secs = (d.getTime() - da.getTime());
							    // These are the seconds left over after whole minutes, from 0 to
							    // 59 for a non-negative span.
							    long diffSeconds = secs / 1000 % 60;
							    // Whole minutes, truncated, so the double always holds an integral
							    // value.
							    double diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(secs);
							    double score = 0;
							    // The leftover seconds are scaled by 0.01 so they appear as the
							    // digits after the decimal point, not as a fraction of a minute.
							    double seconds=(diffSeconds * .01);
							    String durmin ="";
								 // Example: 10:00:00 to 10:07:00 leaves 0 seconds, so durmin is
								 // "7". 10:00:00 to 10:05:30 gives 5 minutes plus 0.30, so durmin
								 // is "5.30", meaning 5 min 30 s. String.format uses the default
								 // locale, so the decimal separator may be a comma.
								 if(seconds == score) {
				    				   durmin = Long.toString(Math.round(diffInMinutes));
				    			   }else{
				    				   durmin = String.format("%.2f",(diffInMinutes+seconds));
				    			   }
								 
								String percp = "";
								String percFlag="";
								
								// Missing UPNs are shown as "Not Available". Other null columns
								// are concatenated as the text null.
								if(firstUpn == null || firstUpn.equalsIgnoreCase("")){
									firstUpn="Not Available";
								}
								if(secondUpn==null || secondUpn.equalsIgnoreCase("")){
									secondUpn="Not Available";
								}
								// The string holds two leading "-" fields, then 17 values in a
								// fixed order, separated by ~!~. Anything that splits these
								// strings depends on that order and count.
								omtmfdbk.add("-~!~-~!~" + starttime + "~!~" + endtime + "~!~" + firstUpn + "~!~" + secondUpn
										+ "~!~" + durmin + "~!~" + firstipaddress + "~!~" + secondipaddress + "~!~" + callRecordId
										+ "~!~" + rowStreamId + "~!~" + poorRating + "~!~" + callType + "~!~" + participants
										+ "~!~" + participantsId + "~!~" + callerId + "~!~" + callerDisplayName + "~!~"
										+ calleeId + "~!~" + calleeDisplayName);
							}
							
							// Good ratings are summed even when the LIMIT suppresses every detail
							// row.
							PreparedStatement pstmt6 = conn.prepareStatement("SELECT SUM(GOOD_RATING) as totalGoodStreamsCount FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and GOOD_RATING >0 ");
							pstmt6.setString(1, tenantName);
							pstmt6.setString(2, streamId);
							ResultSet rs6 = pstmt6.executeQuery();
							
							while(rs6.next()){
								goodrating+=rs6.getInt("totalGoodStreamsCount");
							}
						}
						
						// This second pass over the temp rows collects stream ids for deletion. It
						// runs after all totals are computed, so the temp rows are still present
						// while the sums are taken.
						PreparedStatement pstmt7 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=?");
						pstmt7.setString(1, tenantName);
						ResultSet rs7 = pstmt7.executeQuery();
						while(rs7.next()){
							streamId=rs7.getString("Stream_Id");
							// Deletes every main-table row of the tenant that shares a processed
							// stream id, whether or not that particular row was copied into the
							// temp table.
							PreparedStatement pstmt8 = conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS_DOMAIN where TENANT_NAME=? and Stream_Id =?");
							pstmt8.setString(1, tenantName);
							pstmt8.setString(2, streamId);
							pstmt8.executeUpdate();
						}
						
						// The temp table is cleared last, so the next call finds it empty and
						// copies afresh from the main table.
						PreparedStatement pstmt9= conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=?");
						pstmt9.setString(1, tenantName);
						pstmt9.executeUpdate();
						
						// Example: pr 40 and poorrating 10 give (10/40)*100 = 25.0.
						zeropform=(poorrating/pr)*100;
						// The three values are added in this order on every path that reaches
						// addNewMeasure.
						measure.add(poorrating);
						measure.add(goodrating);
						measure.add(zeropform);
						addNewMeasure(measure);
						// The map entry is left out, rather than stored empty, when no detail rows
						// were built, for example under LIMIT 0.
						if(!omtmfdbk.isEmpty()){
							hshmap.put("FFdbkRgPrCt", omtmfdbk);
						}
					}else{
						// Copy the tenant's records into the temp table
						PreparedStatement pmdtls = conn.prepareStatement("INSERT INTO MTM_USER_FEEDBACKS_DOMAIN_TEMP SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN WHERE TENANT_NAME=? ORDER BY START_TIME DESC");
						pmdtls.setString(1, tenantName);
						int mdtlsrow= pmdtls.executeUpdate();
						// When zero rows are copied, nothing is deleted and three zero measures
						// are reported instead.
						if (mdtlsrow > 0) {
							// filter was set to TENANT_NAME=? before the branch, so this query
							// matches exactly the rows just copied for the tenant.
							PreparedStatement pstmt = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where " +filter +"");
							pstmt.setString(1, tenantName);
							ResultSet rs = pstmt.executeQuery();
							// Once the copy has filled the temp table, processing repeats the
							// steps of the leftover-rows branch above.
							while(rs.next()){
								streamId=rs.getString("Stream_Id");
								PreparedStatement pstmt1 = conn.prepareStatement("SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =?");
								pstmt1.setString(1, tenantName);
								pstmt1.setString(2, streamId);
								ResultSet rs1 = pstmt1.executeQuery();
								while(rs1.next()){
									pr+=rs1.getInt("totalStreamsCount");
								}
								PreparedStatement pstmt2 = conn.prepareStatement("SELECT SUM(POOR_RATING) as totalPoorRatingCount FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0");
								pstmt2.setString(1, tenantName);
								pstmt2.setString(2, streamId);
								ResultSet rs2 = pstmt2.executeQuery();
								while(rs2.next()){
									poorrating+=rs2.getInt("totalPoorRatingCount");
								}
								
								PreparedStatement pstmt5 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0  " +filtr +"");
								pstmt5.setString(1, tenantName);
								pstmt5.setString(2, streamId);
								if(bindLimit){
									pstmt5.setString(3, showTopNDD);
								}
								ResultSet rs5 = pstmt5.executeQuery();
								
								while(rs5.next()){
									starttime = rs5.getString("START_TIME");
									endtime = rs5.getString("END_DATE_TIME");
									firstUpn = rs5.getString("FIRSTUPN");
									secondUpn = rs5.getString("SECONDUPN");
									firstipaddress = rs5.getString("FIRST_IP_ADDRESS");
									secondipaddress = rs5.getString("SECOND_IP_ADDRESS");
									
									callRecordId = rs5.getString("CALL_RECORD_ID");
									rowStreamId = rs5.getString("STREAM_ID");
									poorRating = rs5.getInt("POOR_RATING");
									callType = rs5.getString("CALLTYPE");
									
									participants = rs5.getString("PARTICIPANTS");
									participantsId = rs5.getString("PARTICIPANTSID");
									callerId = rs5.getString("CALLERID");
									callerDisplayName = rs5.getString("CALLERDISPLAY_NAME");
									calleeId = rs5.getString("CALLEEID");
									calleeDisplayName = rs5.getString("CALLEEDISPLAY_NAME");
									
									
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								    Date da = format.parse(starttime);
								    Date d = format.parse(endtime);
								    long secs = (d.getTime() - da.getTime());
								    long diffSeconds = secs / 1000 % 60;
								    double diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(secs);
								    double score = 0;
								    double seconds=(diffSeconds * .01);
								    String durmin ="";
									 if(seconds == score) {
					    				   durmin = Long.toString(Math.round(diffInMinutes));
					    			   }else{
					    				   durmin = String.format("%.2f",(diffInMinutes+seconds));
					    			   }
									
									String percp = "";
									String percFlag="";
									
									if(firstUpn == null || firstUpn.equalsIgnoreCase("")){
										firstUpn="Not Available";
									}
									if(secondUpn==null || secondUpn.equalsIgnoreCase("")){
										secondUpn="Not Available";
									}
									omtmfdbk.add("-~!~-~!~" + starttime + "~!~" + endtime + "~!~" + firstUpn + "~!~" + secondUpn
											+ "~!~" + durmin + "~!~" + firstipaddress + "~!~" + secondipaddress + "~!~" + callRecordId
											+ "~!~" + rowStreamId + "~!~" + poorRating + "~!~" + callType + "~!~" + participants
											+ "~!~" + participantsId + "~!~" + callerId + "~!~" + callerDisplayName + "~!~"
											+ calleeId + "~!~" + calleeDisplayName);
								}
								
								PreparedStatement pstmt6 = conn.prepareStatement("SELECT SUM(GOOD_RATING) as totalGoodStreamsCount FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and GOOD_RATING >0 ");
								pstmt6.setString(1, tenantName);
								pstmt6.setString(2, streamId);
								ResultSet rs6 = pstmt6.executeQuery();
								
								while(rs6.next()){
									goodrating+=rs6.getInt("totalGoodStreamsCount");
								}
								
							}
							
							// Cleanup repeats the first branch: main-table rows are deleted by
							// stream id, then the tenant's temp rows are removed.
							PreparedStatement pstmtdd = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=?");
							pstmtdd.setString(1, tenantName);
							ResultSet rsdd = pstmtdd.executeQuery();
							while(rsdd.next()){
								streamId=rsdd.getString("Stream_Id");
								PreparedStatement pstmt8dd = conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS_DOMAIN where TENANT_NAME=? and Stream_Id =?");
								pstmt8dd.setString(1, tenantName);
								pstmt8dd.setString(2, streamId);
								pstmt8dd.executeUpdate();
							}
							
							PreparedStatement pstmt9dd= conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS_DOMAIN_TEMP where TENANT_NAME=?");
							pstmt9dd.setString(1, tenantName);
							pstmt9dd.executeUpdate();
							
							// Both totals cover every temp row processed in this call, so the
							// percentage is taken over the whole tenant.
							zeropform=(poorrating/pr)*100;
							measure.add(poorrating);
							measure.add(goodrating);
							measure.add(zeropform);
							addNewMeasure(measure);
							if(!omtmfdbk.isEmpty()){
								hshmap.put("FFdbkRgPrCt", omtmfdbk);
							}
						}else {
							// Logged at INFO. All three measures are reported as 0.00, and hshmap
							// stays empty.
							logToErrorFile("INFO", entity, "[MTMWHFdBckSmryTest][No Record is available in the Feedback Streams Table]");
							measure.add(poorrating);
							measure.add(goodrating);
							measure.add(zeropform);
							addNewMeasure(measure);
						}
					}
				}else {
					
					// Runs the same steps as the domain branch, on MTM_USER_FEEDBACKS and
					// MTM_USER_FEEDBACKS_TEMP.
					filter = "TENANT_NAME=?";
					PreparedStatement pstmt3 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? ");
					pstmt3.setString(1, tenantName);
					ResultSet rs3 = pstmt3.executeQuery();
					// As in the domain branch, leftover temp rows are processed in place of a new
					// copy.
					if(rs3.next()){
						PreparedStatement pstmt = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_TEMP where " +filter +"");
						pstmt.setString(1, tenantName);
						ResultSet rs = pstmt.executeQuery();
						while(rs.next()){
							streamId=rs.getString("Stream_Id");
							PreparedStatement pstmt1 = conn.prepareStatement("SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =?");
							pstmt1.setString(1, tenantName);
							pstmt1.setString(2, streamId);
							ResultSet rs1 = pstmt1.executeQuery();
							while(rs1.next()){
								pr+=rs1.getInt("totalStreamsCount");
							}
							
							PreparedStatement pstmt2 = conn.prepareStatement("SELECT SUM(POOR_RATING) as totalPoorRatingCount FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0");
							pstmt2.setString(1, tenantName);
							pstmt2.setString(2, streamId);
							ResultSet rs2 = pstmt2.executeQuery();
							while(rs2.next()){
								poorrating+=rs2.getInt("totalPoorRatingCount");
							}
							
							// The same limit binding applies here, so Show_Top_N_DD behaves the
							// same for both table sets.
							PreparedStatement pstmt5 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0 " +filtr +"");
							pstmt5.setString(1, tenantName);
							pstmt5.setString(2, streamId);
							if(bindLimit){
								pstmt5.setString(3, showTopNDD);
							}
							ResultSet rs5 = pstmt5.executeQuery();
							
							while(rs5.next()){
								starttime = rs5.getString("START_TIME");
								endtime = rs5.getString("END_DATE_TIME");
								firstUpn = rs5.getString("FIRSTUPN");
								secondUpn = rs5.getString("SECONDUPN");
								firstipaddress = rs5.getString("FIRST_IP_ADDRESS");
								secondipaddress = rs5.getString("SECOND_IP_ADDRESS");
								
								callRecordId = rs5.getString("CALL_RECORD_ID");
								rowStreamId = rs5.getString("STREAM_ID");
								poorRating = rs5.getInt("POOR_RATING");
								callType = rs5.getString("CALLTYPE");
								
								participants = rs5.getString("PARTICIPANTS");
								participantsId = rs5.getString("PARTICIPANTSID");
								callerId = rs5.getString("CALLERID");
								callerDisplayName = rs5.getString("CALLERDISPLAY_NAME");
								calleeId = rs5.getString("CALLEEID");
								calleeDisplayName = rs5.getString("CALLEEDISPLAY_NAME");
								
								
								
								// Durations use the same format as the domain branch, so detail
								// strings from either table set look alike.
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							    Date da = format.parse(starttime);
							    Date d = format.parse(endtime);
							    long secs = (d.getTime() - da.getTime());
							    long diffSeconds = secs / 1000 % 60;
							    double diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(secs);
							    double score = 0;
							    double seconds=(diffSeconds * .01);
							    String durmin ="";
								 if(seconds == score) {
				    				   durmin = Long.toString(Math.round(diffInMinutes));
				    			   }else{
				    				   durmin = String.format("%.2f",(diffInMinutes+seconds));
				    			   }
								 
								String percp = "";
								String percFlag="";
								
								if(firstUpn == null || firstUpn.equalsIgnoreCase("")){
									firstUpn="Not Available";
								}
								if(secondUpn==null || secondUpn.equalsIgnoreCase("")){
									secondUpn="Not Available";
								}
								omtmfdbk.add("-~!~-~!~" + starttime + "~!~" + endtime + "~!~" + firstUpn + "~!~" + secondUpn
										+ "~!~" + durmin + "~!~" + firstipaddress + "~!~" + secondipaddress + "~!~" + callRecordId
										+ "~!~" + rowStreamId + "~!~" + poorRating + "~!~" + callType + "~!~" + participants
										+ "~!~" + participantsId + "~!~" + callerId + "~!~" + callerDisplayName + "~!~"
										+ calleeId + "~!~" + calleeDisplayName);
							}
							
							PreparedStatement pstmt6 = conn.prepareStatement("SELECT SUM(GOOD_RATING) as totalGoodStreamsCount FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =? and GOOD_RATING >0 ");
							pstmt6.setString(1, tenantName);
							pstmt6.setString(2, streamId);
							ResultSet rs6 = pstmt6.executeQuery();
							
							while(rs6.next()){
								goodrating+=rs6.getInt("totalGoodStreamsCount");
							}
						}
						
						PreparedStatement pstmt7 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=?");
						pstmt7.setString(1, tenantName);
						ResultSet rs7 = pstmt7.executeQuery();
						while(rs7.next()){
							streamId=rs7.getString("Stream_Id");
							// Deletes only from the plain main table; the DOMAIN tables are not
							// touched in this branch.
							PreparedStatement pstmt8 = conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS where TENANT_NAME=? and Stream_Id =?");
							pstmt8.setString(1, tenantName);
							pstmt8.setString(2, streamId);
							pstmt8.executeUpdate();
						}
						
						PreparedStatement pstmt9= conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=?");
						pstmt9.setString(1, tenantName);
						pstmt9.executeUpdate();
						
						// The percentage is computed after both the main-table and temp-table
						// deletes have run.
						zeropform=(poorrating/pr)*100;
						measure.add(poorrating);
						measure.add(goodrating);
						measure.add(zeropform);
						addNewMeasure(measure);
						if(!omtmfdbk.isEmpty()){
							hshmap.put("FFdbkRgPrCt", omtmfdbk);
						}
					}else{
						// Copy the tenant's records into the temp table
						PreparedStatement pmdtls = conn.prepareStatement("INSERT INTO MTM_USER_FEEDBACKS_TEMP SELECT * FROM MTM_USER_FEEDBACKS where TENANT_NAME=? ORDER BY START_TIME DESC");
						pmdtls.setString(1, tenantName);
						int mdtlsrow= pmdtls.executeUpdate();
						if (mdtlsrow > 0) {
							// Binds tenantName directly instead of going through filter; the
							// resulting SQL is the same.
							PreparedStatement pstmt = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=?");
							pstmt.setString(1, tenantName);
							ResultSet rs = pstmt.executeQuery();
							while(rs.next()){
								streamId=rs.getString("Stream_Id");
								PreparedStatement pstmt1 = conn.prepareStatement("SELECT SUM(AUDIO_STREAM) as totalStreamsCount FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =?");
								pstmt1.setString(1, tenantName);
								pstmt1.setString(2, streamId);
								ResultSet rs1 = pstmt1.executeQuery();
								while(rs1.next()){
									pr+=rs1.getInt("totalStreamsCount");
								}
								PreparedStatement pstmt2 = conn.prepareStatement("SELECT SUM(POOR_RATING) as totalPoorRatingCount FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0");
								pstmt2.setString(1, tenantName);
								pstmt2.setString(2, streamId);
								ResultSet rs2 = pstmt2.executeQuery();
								while(rs2.next()){
									poorrating+=rs2.getInt("totalPoorRatingCount");
								}
								
								PreparedStatement pstmt5 = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =? and POOR_RATING >0 " +filtr +"");
								pstmt5.setString(1, tenantName);
								pstmt5.setString(2, streamId);
								if(bindLimit){
									pstmt5.setString(3, showTopNDD);
								}
								ResultSet rs5 = pstmt5.executeQuery();
								
								while(rs5.next()){
									starttime = rs5.getString("START_TIME");
									endtime = rs5.getString("END_DATE_TIME");
									firstUpn = rs5.getString("FIRSTUPN");
									secondUpn = rs5.getString("SECONDUPN");
									firstipaddress = rs5.getString("FIRST_IP_ADDRESS");
									secondipaddress = rs5.getString("SECOND_IP_ADDRESS");
									
									callRecordId = rs5.getString("CALL_RECORD_ID");
									rowStreamId = rs5.getString("STREAM_ID");
									poorRating = rs5.getInt("POOR_RATING");
									callType = rs5.getString("CALLTYPE");
									
									participants = rs5.getString("PARTICIPANTS");
									participantsId = rs5.getString("PARTICIPANTSID");
									callerId = rs5.getString("CALLERID");
									callerDisplayName = rs5.getString("CALLERDISPLAY_NAME");
									calleeId = rs5.getString("CALLEEID");
									calleeDisplayName = rs5.getString("CALLEEDISPLAY_NAME");
									
									
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								    Date da = format.parse(starttime);
								    Date d = format.parse(endtime);
								    long secs = (d.getTime() - da.getTime());
								    long diffSeconds = secs / 1000 % 60;
								    double diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(secs);
								    double score = 0;
								    double seconds=(diffSeconds * .01);
								    String durmin ="";
									 if(seconds == score) {
					    				   durmin = Long.toString(Math.round(diffInMinutes));
					    			   }else{
					    				   durmin = String.format("%.2f",(diffInMinutes+seconds));
					    			   }
									
									String percp = "";
									String percFlag="";
									
									if(firstUpn == null || firstUpn.equalsIgnoreCase("")){
										firstUpn="Not Available";
									}
									if(secondUpn==null || secondUpn.equalsIgnoreCase("")){
										secondUpn="Not Available";
									}
									omtmfdbk.add("-~!~-~!~" + starttime + "~!~" + endtime + "~!~" + firstUpn + "~!~" + secondUpn
											+ "~!~" + durmin + "~!~" + firstipaddress + "~!~" + secondipaddress + "~!~" + callRecordId
											+ "~!~" + rowStreamId + "~!~" + poorRating + "~!~" + callType + "~!~" + participants
											+ "~!~" + participantsId + "~!~" + callerId + "~!~" + callerDisplayName + "~!~"
											+ calleeId + "~!~" + calleeDisplayName);
								}
								
								PreparedStatement pstmt6 = conn.prepareStatement("SELECT SUM(GOOD_RATING) as totalGoodStreamsCount FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=? and Stream_Id =? and GOOD_RATING >0 ");
								pstmt6.setString(1, tenantName);
								pstmt6.setString(2, streamId);
								ResultSet rs6 = pstmt6.executeQuery();
								
								while(rs6.next()){
									goodrating+=rs6.getInt("totalGoodStreamsCount");
								}
							}
							
							// Stream ids are read from the temp table, which must still be filled
							// at this point, before it is cleared below.
							PreparedStatement pstmtdd = conn.prepareStatement("SELECT * FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=?");
							pstmtdd.setString(1, tenantName);
							ResultSet rsdd = pstmtdd.executeQuery();
							while(rsdd.next()){
								streamId=rsdd.getString("Stream_Id");
								PreparedStatement pstmt8dd = conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS where TENANT_NAME=? and Stream_Id =?");
								pstmt8dd.setString(1, tenantName);
								pstmt8dd.setString(2, streamId);
								pstmt8dd.executeUpdate();
							}
							
							PreparedStatement pstmt9dd= conn.prepareStatement("DELETE FROM MTM_USER_FEEDBACKS_TEMP where TENANT_NAME=?");
							pstmt9dd.setString(1, tenantName);
							pstmt9dd.executeUpdate();
							
							// Only the plain-table totals from this call feed the percentage.
							zeropform=(poorrating/pr)*100;
							measure.add(poorrating);
							measure.add(goodrating);
							measure.add(zeropform);
							addNewMeasure(measure);
							if(!omtmfdbk.isEmpty()){
								hshmap.put("FFdbkRgPrCt", omtmfdbk);
							}
						}else {
							// All three measures stay at 0.00 here, matching the empty result of
							// the domain branch.
							logToErrorFile("INFO", entity, "[MTMWHFdBckSmryTest][No Record is available in the Feedback Streams Table]");
							measure.add(poorrating);
							measure.add(goodrating);
							measure.add(zeropform);
							addNewMeasure(measure);
						}
					}	
				}					
			}catch(SQLException e) {
				// Every SQL failure in the passes lands here before addNewMeasure is reached, so
				// no measures are added. Temp rows copied before the failure remain for the next
				// call, because JDBC connections auto-commit by default.
				logToErrorFile("ERROR", entity, "[MTMWHFdBckSmryTest][computeMeasures()] Table is not created.Please check if Webhook Service is running");
				e.printStackTrace();	
			}finally {
				// Runs for every outcome of the inner try, including parse errors that continue on
				// to the outer catch.
				if(conn != null){
					try {
						conn.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
		}catch(Exception e){
			// Catches failures outside the SQL handler, such as a getConnection error or an
			// unparseable timestamp. No measures are added for this call.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[MTMWHFdBckSmryTest][computeMeasures()] Please check if Webhook Service is running");
		}
		
	}
}
