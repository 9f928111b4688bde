/*
 * Turns one tenant's video stream records, kept in a file-based H2 database, into fourteen summary
 * measures plus per-category detail rows. The constructor normalises the tenant name and the two
 * row-limit settings. computeMeasures opens its own connection and uses the domain tables when a
 * lookup-domain value was set, and the plain tables otherwise. Rows already staged for the tenant
 * are used as they are; if none are staged, the tenant's main-table rows are copied into staging
 * first. Staged rows are summed and formatted per stream id, reported through addNewMeasure,
 * stored in hshmap, then deleted from both tables.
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
 * State falls into two parts: configuration fields set once in the constructor, and hshmap, which
 * computeMeasures replaces on each pass that gets past the tenant check. A pass stopped by that
 * check keeps the previous map, so its detail rows stay visible until the next pass that gets
 * through or a freeTest call.
 */
public class MTMWHVideoStrmsTest extends GenericTest
{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util   util    = O365Util.getInstance();
	/**
	 * Holds the trimmed Tenant_Name, or the literal none when the parameter is null, blank or none
	 * in any letter case. computeMeasures stops on none. Every statement builds its TENANT_NAME
	 * condition from this exact string, so only rows whose TENANT_NAME equals it are read, copied
	 * or deleted.
	 */
	String tenantName ="none";
	/**
	 * Detail rows of the last pass, keyed by category, for example videoPoorStreamCount or
	 * videoPoorDueToVideoFrameRateAvgCount; each value is a list of ~!~-joined strings. A key
	 * appears only when its list is non-empty, so a missing key means that category listed no rows
	 * this pass, not that its count was zero.
	 */
	HashMap<String, ArrayList<String>> hshmap;
	boolean isteamsenabled=false;
	int mTimeMins;
	String rptETimandUPN="none";
	/**
	 * Trimmed Show_N_Poor_Streams, or none when it is missing or empty. It is turned into the
	 * LIMIT tail of the poor-row listing only. The poor stream count is summed over all matching
	 * rows in every flow, so this setting changes what is listed, never what is counted.
	 */
	String showPoorStrms="";
	/**
	 * Follows the same rule for Show_N_Good_Streams: trimmed, or none when missing or empty. It
	 * limits only the good-row listing; good counts are summed in full whatever the value.
	 */
	String showGdStrms="";
	/**
	 * Stays empty unless the reporting name ends with _mtd, in which case it holds the
	 * Lookup_Domain parameter. computeMeasures only tests whether it is empty: non-empty selects
	 * the *_DOMAIN tables and empty selects the plain ones. The stored text itself appears in no
	 * query.
	 */
	String fetchdomains="";


	/**
	 * Drops the detail rows of the previous pass by installing a new empty map. The old map object
	 * is not cleared, so anything still holding a reference to it keeps its lists.
	 */
	@Override
	public void freeTest()
	{
		hshmap = new HashMap<String, ArrayList<String>>();
	}
	/**
	 * Reads every parameter once. computeMeasures works only from the fields set here and does not
	 * read the parameters again, so the tenant, both limits and the table choice are fixed for the
	 * life of the instance.
	 */
	public MTMWHVideoStrmsTest(String[] ivalues)
	{
		super(ivalues);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD      = true;

		// Lookup_Domain is read only when the reporting name has the _mtd suffix. For a name with
		// that suffix and a non-empty Lookup_Domain, the test uses the domain tables. Any other
		// name leaves fetchdomains empty, whatever Lookup_Domain holds.
		if(reportingName.endsWith("_mtd"))
			fetchdomains =  getValueForParam("Lookup_Domain");

		String showPStrm= getValueForParam("Show_N_Poor_Streams");
		String showGStrm= getValueForParam("Show_N_Good_Streams");

		// Null and the empty string both become none, which later turns into LIMIT 0. The value
		// all, in any case, later means no limit. Any other text, such as 10, is kept trimmed and
		// reaches the SQL as LIMIT 10.
		if(showGStrm!=null && !showGStrm.equals(""))
		{
			showGdStrms = showGStrm.trim();
		}
		else
		{
			showGdStrms="none";
		}

		// Handles the poor-row setting exactly like the good-row one above; the result feeds
		// limitStrmNum1 in computeMeasures.
		if(showPStrm!=null && !showPStrm.equals(""))
		{
			showPoorStrms = showPStrm.trim();
		}
		else
		{
			showPoorStrms="none";
		}

		String tName = getValueForParam("Tenant_Name");
		// ' NONE ' and a blank value both become none, while ' tenantA ' becomes tenantA. Testing
		// the trimmed value means stray spaces around a real name still select that tenant's rows.
		if( tName==null || tName.trim().length()<=0|| tName.trim().equalsIgnoreCase("none")){

			tenantName="none";
		}
		else
		{
			tenantName=tName.trim();
		}


	}
	/**
	 * Runs one collection pass in this order: tenant check, connection, limit clauses, staging
	 * check or copy, per-stream sums and detail rows, cleanup of both tables, measures, then the
	 * detail map. Every Exception is caught inside the method. A pass that fails before
	 * addNewMeasure adds no measures at all.
	 */
	@Override
	public void computeMeasures(Hashtable imHash)
	{
		// This outer guard catches what the inner SQLException handler does not, including a
		// failed getConnection and a ParseException from a START_TIME or END_TIME value.
		try
		{
			// Re-checks the stored tenant. For none the pass logs one ERROR line and returns
			// before any connection is opened and before hshmap is replaced.
			if( tenantName==null || tenantName.trim().length()<=0|| tenantName.trim().equalsIgnoreCase("none")){

				logToErrorFile("ERROR", entity, "["+reportingName+"] Please provide valid tenant name - "+tenantName);
				return ;

			}

			else
			{
				// Running totals for the whole pass, one per measure. They start at 0 and only
				// grow through the per-stream SUM queries, so if no staged rows are processed they
				// reach addNewMeasure still at 0.
				double totalStreams=0;
				double poorStreams=0;
				double goodStreams=0;
				double unclassifiedStreams=0;
				// empty and emptyPercent are never assigned after this point. empty fills the
				// poor-percent slot in the no-record branch, and emptyPercent fills the thirteenth
				// slot in every branch, so both slots always report 0.
				double empty=0;
				double postFecplrTotal=0;
				double frameLossPercentTotal=0;
				double frameLossTotal=0;
				double frameRateTotal=0;
				double recFrameRateTotal=0;
				// One total takes two sources: the low-frame-rate call percentage sums and the
				// packet-loss-rate sums are both added here. It is reported divided by 100, so
				// pass totals of 150 and 50 give 2.0 in the twelfth measure.
				double lowFrameAndPacketLossTotal=0;
				double emptyPercent=0;
				double capabilityTotal=0;
				double fecplrTotal=0;


				// Six detail lists, filled during the per-stream loop and attached to hshmap at
				// the end. Poor rows obey the poor limit and good rows the good limit.
				// Unclassified rows and the three cause lists (FECPLR, frame loss, frame rate) are
				// never limited.
				ArrayList arrUnknStStrms = new ArrayList();
				ArrayList arrPoorStStrms = new ArrayList();
				ArrayList arrGoodStStrms = new ArrayList();
				ArrayList postFecplrStrms = new ArrayList();
				ArrayList frameLossStrms = new ArrayList();
				ArrayList frameRateStrms = new ArrayList();


				// addNewMeasure receives the values by position, so every branch adds the same
				// fourteen in the same order: total, FECPLR count, frame-loss count, frame-rate
				// count, poor, good, unclassified, poor percent, post-FECPLR, frame-loss percent,
				// received frame rate, low-frame plus packet loss, emptyPercent, capability.
				ArrayList MeasureList= new ArrayList();
				// A fresh map for this pass. Lists are attached only after cleanup and measures,
				// so a pass that throws before then leaves it empty.
				hshmap = new HashMap<String, ArrayList<String>>();

				// The database file lives under EGURKHA_INSTALL_DIR. When that variable is unset,
				// getenv returns null and string concatenation puts the text null into the URL in
				// its place.
				String  installDir = System.getenv("EGURKHA_INSTALL_DIR");
				Connection conn = null;
				// H2 options: DB_CLOSE_ON_EXIT=FALSE keeps H2 from closing the database in its own
				// JVM shutdown hook. AUTO_SERVER=TRUE lets other processes open the same file,
				// with the first one to open it acting as server for the rest.
				String dbURL1 = "jdbc:h2:file:" +installDir+ "/Webhooks/DB/eGWebhooks;DB_CLOSE_ON_EXIT=FALSE;AUTO_SERVER=TRUE";
				String user = "eGWebHooksO365";
				String password = "<WEBHOOK_DB_PASSWORD>";

				// The connection is opened on each pass and closed in the finally below. This call
				// sits outside the inner try, so if it fails conn stays null, the inner handler
				// and finally are skipped, and the outer catch logs the failure.
				conn = DriverManager.getConnection(dbURL1, user, password);

				// Builds the good-row limit tail. none gives LIMIT 0, so good counts are still
				// summed but no good rows are listed. all gives a blank, so every matching row is
				// listed. Any other value n gives ' LIMIT n'; for example, 3 lists at most three
				// good rows per stream-id query.
				String limitStrmNum = "" ;
				if(this.showGdStrms.equalsIgnoreCase("none"))
					limitStrmNum ="LIMIT 0" ;
				else if(this.showGdStrms.equalsIgnoreCase("all"))
					limitStrmNum =" " ;
				else
					limitStrmNum =" LIMIT "+this.showGdStrms ;

				// Builds the poor-row tail the same way but without a leading space. The poor
				// queries already end in a space, so a value of 5 still yields
				// ...VIDEO_POOR_STREAM_COUNT >0 LIMIT 5. The limit applies to each per-stream
				// query separately, not to the whole poor list.
				String limitStrmNum1 = "" ;
				if(this.showPoorStrms.equalsIgnoreCase("none"))
					limitStrmNum1 ="LIMIT 0" ;
				else if(this.showPoorStrms.equalsIgnoreCase("all"))
					limitStrmNum1 =" " ;
				else
					limitStrmNum1 ="LIMIT "+this.showPoorStrms ;



				// Every statement on the open connection runs inside this try. The finally
				// therefore closes the connection after success, after a SQLException, or after
				// any other exception such as a parse failure.
				try {

					/*****************MTD Flow**********************/
					if (!fetchdomains.isEmpty()){

						// Used only by the two top-level stream queries in this flow. The other
						// statements repeat TENANT_NAME='...' inline, so changing the tenant
						// condition means editing each of those strings too.
						String tenantFilter = "TENANT_NAME='"+tenantName+"'";

						// Probes the staging table. A row already in
						// MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP for this tenant is processed as it
						// stands, and nothing is copied. Only when no row is staged does the else
						// branch copy from the main domain table.
						PreparedStatement stmt_true = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' ");

						ResultSet rs_true = stmt_true.executeQuery();
						boolean isfetched = false;

						// Only the first row is fetched; isfetched records whether staging holds
						// any row at all for the tenant.
						if(rs_true.next()){

							isfetched = true;
						}
						if(isfetched){

							// Outer loop over every staged row of the tenant. Each row's Stream_Id
							// keys the SUM and listing queries inside, and all of those read the
							// staging table, never the main one.
							PreparedStatement query = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where "+tenantFilter);
							ResultSet rs = query.executeQuery();

							while(rs.next())
							{
								// Column names are unquoted in every query, and H2 upper-cases
								// unquoted identifiers. Stream_Id here and STREAM_ID in the
								// listings therefore name the same column.
								String Stream_Id= rs.getString("Stream_Id");

								// Per-stream total: SUM over the staged rows of this tenant with
								// this stream id. When the column is NULL in every matching row,
								// SUM returns NULL, which getInt reads as 0, so nothing is added.
								PreparedStatement totalCount = conn.prepareStatement("SELECT SUM(VIDEO_STREAM_COUNT) as totalStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"'");
								ResultSet rs1 = totalCount.executeQuery();
								while(rs1.next())
								{
									totalStreams += rs1.getInt("totalStreamsCount") ;
								}

								/*****************poor stream Count**********************/

								PreparedStatement poorStCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_STREAM_COUNT) as totalPoorStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 ");
								// Poor count for this stream id. The >0 condition keeps zero rows
								// out, and when no row qualifies SUM is NULL and is read as 0.
								// This total is never cut by the Show_N_Poor_Streams setting.
								ResultSet rs2 = poorStCount.executeQuery();
								while(rs2.next())
								{
									poorStreams += rs2.getInt("totalPoorStreamsCount");
								}

								/********* SELECTING THE STREAMS THAT ARE POOR **********/

								PreparedStatement poorStQuery = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 "+ limitStrmNum1);

								// Lists poor rows with limitStrmNum1 appended. With the default
								// none this is LIMIT 0: no rows come back, poorStreams is still
								// counted above, arrPoorStStrms stays empty and
								// videoPoorStreamCount is left out of hshmap.
								ResultSet rs3 = poorStQuery.executeQuery();
								while(rs3.next())
								{
									// The pattern needs START_TIME and END_TIME as year-month-day
									// hour:minute:second text; any other form makes parse throw
									// ParseException. That exception is not a SQLException, so it
									// passes the inner handler after the finally closes the
									// connection, and the outer catch logs it.
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime = rs3.getString("START_TIME");
									String endTime = rs3.getString("END_TIME");

									// Only the two UPNs get a fallback: null or empty becomes Not
									// Available. Any other null column read here is concatenated
									// into the row as the text null.
									String First_UPN = rs3.getString("FIRSTUPN");
									String Second_UPN = rs3.getString("SECONDUPN");

									String First_Ip_Address = rs3.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address = rs3.getString("SECOND_IP_ADDRESS");
									String Conference_id = rs3.getString("CONFERENCE_ID");
									String Stream_id = rs3.getString("STREAM_ID");
									// This row's own poor count goes into the row right after the
									// stream id. The running poorStreams total comes from the SUM
									// query, not from these values.
									int Poor_count = rs3.getInt("VIDEO_POOR_STREAM_COUNT");

									String Call_Type = rs3.getString("Call_Type");
									String Participants = rs3.getString("Participants");
									String Participants_id = rs3.getString("Participants_ID");
									String caller_Id = rs3.getString("Caller_ID");
									String Caller_Display_Name = rs3.getString("Caller_Display_Name");
									String callee_Id = rs3.getString("Callee_ID");
									String callee_Display_Name = rs3.getString("Callee_Display_Name");

									// Three cause counters, read only to decide which phrases go
									// into the tooltip; their numbers are not placed in the poor
									// row.
									int videoPoorDueToLocalFrameLoss = rs3.getInt("Video_Poor_Due_To_Frame_Loss_Percentage_Avg_Count");
									int videoPoorDueToFrameRate = rs3.getInt("Video_Poor_Due_To_Frame_Rate_Avg_Count");
									int videoPoorDueToFecplr = rs3.getInt("Video_Poor_Due_ToFECPLRCount");

									Date date1 = dateFormat.parse(startTime);
									Date date2 = dateFormat.parse(endTime);
									// Worked duration: start 10:00:00 and end 10:03:25 give 205000
									// ms. diffSec is 205 % 60 = 25 and toMinutes truncates to 3,
									// so diffSecTmp is 0.25 and the text is 3.25. That reads as 3
									// minutes 25 seconds, not 3.25 minutes.
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;

									// whole minutes when there are no leftover seconds, otherwise minutes.seconds
									if(diffSecTmp == 0){

										// Reached when diffSec is 0. An end exactly 8 minutes
										// after the start gives 480000 ms, diffMin 8.0 and the
										// text 8; Math.round only turns the already whole double
										// into a long for printing.
										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										// Two decimals hold the seconds. 3 minutes 5 seconds is 3
										// + 0.05 and prints 3.05, and 3 minutes 59 seconds prints
										// 3.59. The fraction never reaches .60 because diffSec
										// stays below 60.
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN == null || First_UPN.equalsIgnoreCase("")){

										First_UPN = "Not Available";
									}
									if(Second_UPN == null || Second_UPN.equalsIgnoreCase("")){

										Second_UPN = "Not Available";
									}

									// Phrases are appended in a fixed order (frame loss, frame
									// rate, FECPLR), each ending in a comma. With the frame-loss
									// and FECPLR counters above zero, the tooltip reads High video
									// local frame loss,High video post FECPLR once the final comma
									// is removed. With no counter above zero it stays empty.
									String tooltip ="";

									if(videoPoorDueToLocalFrameLoss>0)
									{
										tooltip = tooltip + "High video local frame loss,";
									}
									if(videoPoorDueToFrameRate>0)
									{
										tooltip = tooltip + "High video frame rate,";
									}
									if(videoPoorDueToFecplr>0)
									{
										tooltip = tooltip + "High video post FECPLR,";
									}

									// drop the trailing comma
									if(!tooltip.isEmpty())
									{
										tooltip = tooltip.substring(0, tooltip.length()-1);
									}

									// Row layout, split on ~!~: two - placeholders, start, end,
									// first UPN, second UPN, duration text, first IP, second IP,
									// conference id, stream id, poor count, call type,
									// participants, participant ids, caller id, caller name,
									// callee id, callee name, tooltip. An empty tooltip leaves the
									// last field empty.
									arrPoorStStrms.add("-~!~" +"-~!~"+startTime+ "~!~" + endTime + "~!~" + First_UPN+ "~!~" + Second_UPN + "~!~" + time + "~!~" + First_Ip_Address + "~!~" + Second_Ip_Address+"~!~" + Conference_id+"~!~" + Stream_id + "~!~" + Poor_count + "~!~" + Call_Type + "~!~" + Participants + "~!~" + Participants_id+ "~!~" + caller_Id+ "~!~" + Caller_Display_Name+ "~!~"+callee_Id + "~!~"+callee_Display_Name+ "~!~" +tooltip);
								}

								// Good count for this stream id, summed in full whatever the
								// good-row limit, just as the poor count is.
								PreparedStatement goodStCount = conn.prepareStatement("SELECT SUM(VIDEO_GOOD_STREAM_COUNT) as totalGoodStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 ");
								ResultSet rs4 = goodStCount.executeQuery();
								while(rs4.next())
								{
									goodStreams += rs4.getInt("totalGoodStreamsCount");
								}

								/********* SELECTING THE STREAMS THAT ARE GOOD **********/

								PreparedStatement goodStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 "+ limitStrmNum );

								// Lists good rows with limitStrmNum appended. Show_N_Good_Streams
								// set to 2 lists at most two good rows for each stream id visited;
								// none lists nothing while goodStreams is still counted.
								ResultSet rs5 = goodStQuery.executeQuery();

								while(rs5.next())
								{
									// Good rows repeat the poor-row steps for the duration text
									// and UPN fallback, but they read no cause columns and build
									// no tooltip.
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime1 = rs5.getString("START_TIME");
									String endTime1 = rs5.getString("END_TIME");

									String First_UPN1 = rs5.getString("FIRSTUPN");
									String Second_UPN1 = rs5.getString("SECONDUPN");

									String First_Ip_Address1 = rs5.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address1 = rs5.getString("SECOND_IP_ADDRESS");
									String Conference_id1 = rs5.getString("CONFERENCE_ID");
									String Stream_id1 = rs5.getString("STREAM_ID");
									int good_count = rs5.getInt("VIDEO_GOOD_STREAM_COUNT");
									String Call_Type1 = rs5.getString("Call_Type");
									String Participants1 = rs5.getString("Participants");
									String Participants_id1 = rs5.getString("Participants_ID");
									String caller_Id1 = rs5.getString("Caller_ID");
									String callee_Id1 = rs5.getString("Callee_ID");
									String Caller_Display_Name1 = rs5.getString("Caller_Display_Name");
									String callee_Display_Name1 = rs5.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime1);
									Date date2 = dateFormat.parse(endTime1);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;

									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN1 == null || First_UPN1.equalsIgnoreCase("")){

										First_UPN1 = "Not Available";
									}
									if(Second_UPN1 == null || Second_UPN1.equalsIgnoreCase("")){

										Second_UPN1 = "Not Available";
									}

									// Uses the same field positions as a poor row. The closing ~!~
									// stands where the tooltip would be, so the last field is
									// empty and the field count matches.
									arrGoodStStrms.add("-~!~"+"-~!~" +startTime1+ "~!~" + endTime1 + "~!~" + First_UPN1+ "~!~" + Second_UPN1 + "~!~" + time + "~!~" + First_Ip_Address1 + "~!~" + Second_Ip_Address1+"~!~" + Conference_id1+"~!~" + Stream_id1 + "~!~" + good_count + "~!~" + Call_Type1 + "~!~" + Participants1 + "~!~" + Participants_id1+ "~!~" + caller_Id1+ "~!~" + Caller_Display_Name1+ "~!~"+ callee_Id1 +"~!~"+callee_Display_Name1+ "~!~" );

								}

								// Unclassified count for this stream id, added to
								// unclassifiedStreams, which becomes the seventh measure.
								PreparedStatement unClassifiedStCount = conn.prepareStatement("SELECT SUM(VIDEO_UNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");
								ResultSet rs6 = unClassifiedStCount.executeQuery();
								while(rs6.next())
								{
									unclassifiedStreams += rs6.getInt("totalUnclassifiedStreamsCount");

								}

								/********* SELECTING THE STREAMS THAT ARE UNCLASSIFIED **********/

								PreparedStatement unclassifiedStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");

								// No limit tail here: every unclassified row of the stream is
								// listed, whatever Show_N_Poor_Streams or Show_N_Good_Streams
								// hold.
								ResultSet rs7 = unclassifiedStQuery.executeQuery();
								while(rs7.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime2 = rs7.getString("START_TIME");
									String endTime2 = rs7.getString("END_TIME");

									String First_UPN2 = rs7.getString("FIRSTUPN");
									String Second_UPN2 = rs7.getString("SECONDUPN");

									String First_Ip_Address2 = rs7.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address2 = rs7.getString("SECOND_IP_ADDRESS");
									String Conference_id2 = rs7.getString("CONFERENCE_ID");
									String Stream_id2 = rs7.getString("STREAM_ID");
									int unclassified_count = rs7.getInt("VIDEO_UNCLASSIFIED_STREAM_COUNT");
									String Call_Type2 = rs7.getString("Call_Type");
									String Participants2 = rs7.getString("Participants");
									String Participants_id2 = rs7.getString("Participants_ID");
									String caller_Id2= rs7.getString("Caller_ID");
									String Caller_Display_Name2 = rs7.getString("Caller_Display_Name");
									String callee_Id2 = rs7.getString("Callee_ID");
									String callee_Display_Name2 = rs7.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime2);
									Date date2 = dateFormat.parse(endTime2);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN2 == null || First_UPN2.equalsIgnoreCase("")){

										First_UPN2 = "Not Available";
									}
									if(Second_UPN2 == null || Second_UPN2.equalsIgnoreCase("")){

										Second_UPN2 = "Not Available";
									}

									// Unclassified row in the good-row layout, with the
									// unclassified count in the count position.
									arrUnknStStrms.add("-~!~"+"-~!~" +startTime2+ "~!~" + endTime2 + "~!~" + First_UPN2+ "~!~" + Second_UPN2 + "~!~" + time + "~!~" + First_Ip_Address2 + "~!~" + Second_Ip_Address2+"~!~" + Conference_id2+"~!~" + Stream_id2 + "~!~" + unclassified_count + "~!~" + Call_Type2 + "~!~" + Participants2 + "~!~" + Participants_id2+ "~!~" + caller_Id2+ "~!~" + Caller_Display_Name2+ "~!~" + callee_Id2 + "~!~"+callee_Display_Name2+ "~!~"  );

								}

								/*****************Post FECPLR**********************/

								PreparedStatement postFecplrCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TOFECPLRCOUNT) as totalVideoFECPLRCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
								// Sums VIDEO_POOR_DUE_TOFECPLRCOUNT into fecplrTotal, the second
								// measure. This is a count column; the averaged post-FECPLR value
								// is summed separately further down into postFecplrTotal.
								ResultSet rs8 = postFecplrCount.executeQuery();
								while(rs8.next())
								{
									fecplrTotal += rs8.getInt("totalVideoFECPLRCount") ;
								}

								// FECPLR cause listing, with no limit. A row can appear here and
								// also in the poor, frame-loss and frame-rate lists, because each
								// listing only tests its own column for a value above zero.
								PreparedStatement fecplrStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
								ResultSet rs9= fecplrStQuery.executeQuery();
								while(rs9.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime3 = rs9.getString("START_TIME");
									String endTime3 = rs9.getString("END_TIME");

									String First_UPN3 = rs9.getString("FIRSTUPN");
									String Second_UPN3 = rs9.getString("SECONDUPN");

									String First_Ip_Address3 = rs9.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address3 = rs9.getString("SECOND_IP_ADDRESS");
									String Conference_id3 = rs9.getString("CONFERENCE_ID");
									String Stream_id3 = rs9.getString("STREAM_ID");
									int fecplr_count = rs9.getInt("VIDEO_POOR_DUE_TOFECPLRCOUNT");
									String Call_Type3 = rs9.getString("Call_Type");
									String Participants3 = rs9.getString("Participants");
									String Participants_id3 = rs9.getString("Participants_ID");
									String caller_Id3 = rs9.getString("Caller_ID");
									String Caller_Display_Name3= rs9.getString("Caller_Display_Name");
									String callee_Id3 = rs9.getString("Callee_ID");
									String callee_Display_Name3 = rs9.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime3);
									Date date2 = dateFormat.parse(endTime3);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN3 == null || First_UPN3.equalsIgnoreCase("")){

										First_UPN3 = "Not Available";
									}
									if(Second_UPN3 == null || Second_UPN3.equalsIgnoreCase("")){

										Second_UPN3 = "Not Available";
									}

									// Row for videoPoorDueToVideoPostFecplrCount; the count
									// position holds this row's FECPLR counter.
									postFecplrStrms.add("-~!~"+"-~!~" +startTime3+ "~!~" + endTime3 + "~!~" + First_UPN3+ "~!~" + Second_UPN3 + "~!~" + time + "~!~" + First_Ip_Address3 + "~!~" + Second_Ip_Address3+"~!~" + Conference_id3+"~!~" + Stream_id3 + "~!~" + fecplr_count + "~!~" + Call_Type3 + "~!~" + Participants3 + "~!~" + Participants_id3+ "~!~" + caller_Id3+ "~!~" + Caller_Display_Name3+ "~!~" + callee_Id3 + "~!~"+callee_Display_Name3+ "~!~"  );

								}

								// Adds the frame-loss cause count to frameLossTotal, the third
								// measure. It is added as a count and not divided by 100, unlike
								// the averaged frame-loss percent summed later.
								PreparedStatement frameLossPercentCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT) as totalVideoFrameLossPercentCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
								ResultSet rs81 = frameLossPercentCount.executeQuery();
								while(rs81.next())
								{
									frameLossTotal += rs81.getInt("totalVideoFrameLossPercentCount") ;
								}

								// Frame-loss cause listing, with no limit, in the shared row
								// layout; its list ends up under
								// videoPoorDueToVideoLocalFrameLossPercentageAvgCount.
								PreparedStatement frameLossStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
								ResultSet rs91= frameLossStQuery.executeQuery();
								while(rs91.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime4 = rs91.getString("START_TIME");
									String endTime4 = rs91.getString("END_TIME");

									String First_UPN4 = rs91.getString("FIRSTUPN");
									String Second_UPN4 = rs91.getString("SECONDUPN");

									String First_Ip_Address4 = rs91.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address4 = rs91.getString("SECOND_IP_ADDRESS");
									String Conference_id4 = rs91.getString("CONFERENCE_ID");
									String Stream_id4 = rs91.getString("STREAM_ID");
									int frameLoss_count = rs91.getInt("VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT");
									String Call_Type4 = rs91.getString("Call_Type");
									String Participants4 = rs91.getString("Participants");
									String Participants_id4 = rs91.getString("Participants_ID");
									String caller_Id4 = rs91.getString("Caller_ID");
									String Caller_Display_Name4= rs91.getString("Caller_Display_Name");
									String callee_Id4 = rs91.getString("Callee_ID");
									String callee_Display_Name4 = rs91.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime4);
									Date date2 = dateFormat.parse(endTime4);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN4 == null || First_UPN4.equalsIgnoreCase("")){

										First_UPN4 = "Not Available";
									}
									if(Second_UPN4 == null || Second_UPN4.equalsIgnoreCase("")){

										Second_UPN4 = "Not Available";
									}

									frameLossStrms.add("-~!~"+"-~!~" +startTime4+ "~!~" + endTime4 + "~!~" + First_UPN4+ "~!~" + Second_UPN4 + "~!~" + time + "~!~" + First_Ip_Address4 + "~!~" + Second_Ip_Address4+"~!~" + Conference_id4+"~!~" + Stream_id4 + "~!~" + frameLoss_count + "~!~" + Call_Type4 + "~!~" + Participants4 + "~!~" + Participants_id4+ "~!~" + caller_Id4+ "~!~" + Caller_Display_Name4+ "~!~" + callee_Id4+ "~!~" +callee_Display_Name4+ "~!~" );

								}

								// Adds the frame-rate cause count to frameRateTotal, the fourth
								// measure, summed over rows whose counter is above zero.
								PreparedStatement frameRateAvgCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT) as totalVideoFrameRateAvgCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
								ResultSet rs82 = frameRateAvgCount.executeQuery();
								while(rs82.next())
								{
									frameRateTotal += rs82.getInt("totalVideoFrameRateAvgCount") ;
								}

								// Frame-rate cause listing, with no limit. Its rows go to
								// frameRateStrms and end up under
								// videoPoorDueToVideoFrameRateAvgCount.
								PreparedStatement frameRateAvgCountStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
								ResultSet rs92= frameRateAvgCountStQuery.executeQuery();
								while(rs92.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime5= rs92.getString("START_TIME");
									String endTime5 = rs92.getString("END_TIME");

									String First_UPN5 = rs92.getString("FIRSTUPN");
									String Second_UPN5 = rs92.getString("SECONDUPN");

									String First_Ip_Address5 = rs92.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address5 = rs92.getString("SECOND_IP_ADDRESS");
									String Conference_id5 = rs92.getString("CONFERENCE_ID");
									String Stream_id5 = rs92.getString("STREAM_ID");
									int frameRate_count = rs92.getInt("VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT");
									String Call_Type5 = rs92.getString("Call_Type");
									String Participants5 = rs92.getString("Participants");
									String Participants_id5 = rs92.getString("Participants_ID");
									String caller_Id5 = rs92.getString("Caller_ID");
									String Caller_Display_Name5= rs92.getString("Caller_Display_Name");
									String callee_Id5 = rs92.getString("Callee_ID");
									String callee_Display_Name5 = rs92.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime5);
									Date date2 = dateFormat.parse(endTime5);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN5 == null || First_UPN5.equalsIgnoreCase("")){

										First_UPN5 = "Not Available";
									}
									if(Second_UPN5 == null || Second_UPN5.equalsIgnoreCase("")){

										Second_UPN5 = "Not Available";
									}

									frameRateStrms.add("-~!~"+"-~!~" +startTime5+ "~!~" + endTime5 + "~!~" + First_UPN5+ "~!~" + Second_UPN5 + "~!~" + time + "~!~" + First_Ip_Address5 + "~!~" + Second_Ip_Address5+"~!~" + Conference_id5+"~!~" + Stream_id5 + "~!~" + frameRate_count + "~!~" + Call_Type5 + "~!~" + Participants5 + "~!~" + Participants_id5+ "~!~" + caller_Id5+ "~!~" + Caller_Display_Name5+ "~!~" + callee_Id5+ "~!~" +callee_Display_Name5+ "~!~" );

								}

								// Averaged post-FECPLR values are summed here and reported divided
								// by 100, so a pass total of 340 is reported as 3.4. getInt turns
								// each SUM result into an int before it is added.
								PreparedStatement postFecplr = conn.prepareStatement("SELECT SUM(AVG_VIDEO_POSTFECPLR) as totalVideoAvgPostFECPLR FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_POSTFECPLR  >0 ");
								ResultSet rs10 = postFecplr.executeQuery();
								while(rs10.next())
								{
									postFecplrTotal += rs10.getInt("totalVideoAvgPostFECPLR") ;
								}
								/*****************Frame Loss Percentage**********************/
								PreparedStatement frameLossPercentStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_FRAME_LOSS_PERCENT) as totalVideoFrameLossPercent FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_FRAME_LOSS_PERCENT >0 ");
								// Averaged frame-loss percent, reported divided by 100 like
								// post-FECPLR: a pass total of 125 becomes 1.25.
								ResultSet rs11 = frameLossPercentStmt.executeQuery();
								while(rs11.next())
								{
									frameLossPercentTotal += rs11.getInt("totalVideoFrameLossPercent") ;
								}

								/*****************Received Frame Rate**********************/
								PreparedStatement recFrameRateStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_REC_FRAME_RATE_AVG) as totalVideoRecFrameRate FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_REC_FRAME_RATE_AVG >0 ");
								// Received frame rate is summed across streams and reported as
								// summed, with no division.
								ResultSet rs12 = recFrameRateStmt.executeQuery();
								while(rs12.next())
								{
									recFrameRateTotal += rs12.getInt("totalVideoRecFrameRate") ;
								}
								/*****************Low Frame Rate Calls**********************/
								PreparedStatement lowFrameRateCalls = conn.prepareStatement("SELECT SUM(AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT) as totalVideoLowFrameCallRate FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT >0 ");
								// The low-frame-rate call percentage goes into
								// lowFrameAndPacketLossTotal; the packet-loss sum just below is
								// added to the same total.
								ResultSet rs13 = lowFrameRateCalls.executeQuery();
								while(rs13.next())
								{
									lowFrameAndPacketLossTotal += rs13.getInt("totalVideoLowFrameCallRate") ;
								}
								/*****************PacketLoss Rate**********************/
								PreparedStatement poorStCount1 = conn.prepareStatement("SELECT SUM(AVG_VIDEO_PACKET_LOSS_RATE) as totalVideoPacketLossRate FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_PACKET_LOSS_RATE >0 ");
								// Packet-loss rate, added on top of the low-frame-rate sum in the
								// shared total.
								ResultSet rs14 = poorStCount1.executeQuery();
								while(rs14.next())
								{
									lowFrameAndPacketLossTotal += rs14.getInt("totalVideoPacketLossRate") ;
								}
								/*****************Capability DEfecit Percent**********************/
								PreparedStatement capabilityPercent = conn.prepareStatement("SELECT SUM(AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT) as totalCapabilityPercent FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT >0 ");
								// Capability percent, summed and reported as the last measure with
								// no scaling.
								ResultSet rs15 = capabilityPercent.executeQuery();
								while(rs15.next())
								{
									capabilityTotal += rs15.getInt("totalCapabilityPercent") ;
								}

							}

							/******************Deleting the records******************/

							PreparedStatement selectStatement = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"'");
							// Cleanup starts only after the loop has processed every staged row.
							// Stream ids are read back from staging first, because staging is
							// cleared last and could no longer supply them afterwards.
							ResultSet rstemp = selectStatement.executeQuery();

							while(rstemp.next())
							{
								String Stream_id_New = rstemp.getString("Stream_Id");

								// Removes from the main domain table every tenant row that has
								// this stream id, including rows that arrived after the copy; rows
								// with other ids stay for a later pass.
								PreparedStatement delStmt = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE_DOMAIN where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_id_New+"'");
								int rs17 = delStmt.executeUpdate();
							}
							// Staging is cleared last, so the next pass finds nothing staged and
							// copies fresh rows from the main table.
							PreparedStatement delStmtA = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"'");
							int rs18 = delStmtA.executeUpdate();

							// Share of poor streams as a percentage: 3 poor out of 12 in total
							// gives 3 / 12 * 100 = 25.0.
							double poorPercent = poorStreams/totalStreams * 100;

							MeasureList.add(totalStreams);
							MeasureList.add(fecplrTotal);
							MeasureList.add(frameLossTotal);
							MeasureList.add(frameRateTotal);
							MeasureList.add(poorStreams);
							MeasureList.add(goodStreams);
							MeasureList.add(unclassifiedStreams);
							MeasureList.add(poorPercent);
							// Averaged sums are scaled down by 100 here, while the counts,
							// received frame rate and capability are reported as summed.
							MeasureList.add(postFecplrTotal / 100);
							MeasureList.add(frameLossPercentTotal / 100);
							MeasureList.add(recFrameRateTotal);
							MeasureList.add(lowFrameAndPacketLossTotal/100);
							MeasureList.add(emptyPercent/100);
							MeasureList.add(capabilityTotal);
							// Measures are handed over only after both deletes. A SQLException
							// during cleanup therefore adds no measures, and if the main-table
							// delete fails, the staged rows remain and the next pass processes
							// them again.
							addNewMeasure(MeasureList);

							// Each list is attached only when non-empty. With Show_N_Poor_Streams
							// at none, videoPoorStreamCount is absent even when the poor count is
							// positive.
							if(!arrUnknStStrms.isEmpty())
							{
								hshmap.put("videoUnclassifiedStreamCount", arrUnknStStrms);
							}
							if(!arrPoorStStrms.isEmpty())
							{
								hshmap.put("videoPoorStreamCount", arrPoorStStrms);
							}
							if(!arrGoodStStrms.isEmpty())
							{
								hshmap.put("videoGoodStreamCount", arrGoodStStrms);
							}
							if(!postFecplrStrms.isEmpty())
							{
								hshmap.put("videoPoorDueToVideoPostFecplrCount", postFecplrStrms);
							}
							if(!frameLossStrms.isEmpty())
							{
								hshmap.put("videoPoorDueToVideoLocalFrameLossPercentageAvgCount", frameLossStrms);
							}
							if(!frameRateStrms.isEmpty())
							{
								hshmap.put("videoPoorDueToVideoFrameRateAvgCount", frameRateStrms);
							}

						}
						else
						{
							// No rows are staged, so the tenant's main-table rows are copied into
							// staging first and then processed.
							int recordsInserted = 0;

							/*****************Retrieve the top records from MTM_VIDEO_PERFORMANCE_DOMAIN in descending order for the same customer & insert in temp table all records  **********************/

							PreparedStatement stmt_temp = conn.prepareStatement("INSERT INTO MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN where TENANT_NAME='"+tenantName+"' ORDER BY START_TIME DESC");

							// INSERT ... SELECT * needs the staging and main tables to share
							// column count and order. executeUpdate returns the number of copied
							// rows, and 0 means the tenant has no rows in the main domain table.
							// ORDER BY START_TIME DESC only orders the insert; later SELECTs
							// without ORDER BY promise no order.
							recordsInserted = stmt_temp.executeUpdate();

							/*****************Retrieve the records from Temp table and divide categories records &  Streams**********************/

							if(recordsInserted>0)
							{

								// From here the steps match the staged branch above, now over the
								// rows just copied.
								PreparedStatement query = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where "+tenantFilter);
								ResultSet rs = query.executeQuery();

								while(rs.next())
								{
									String Stream_Id= rs.getString("Stream_Id");

									PreparedStatement totalCount = conn.prepareStatement("SELECT SUM(VIDEO_STREAM_COUNT) as totalStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"'");
									ResultSet rs1 = totalCount.executeQuery();
									while(rs1.next())
									{
										totalStreams += rs1.getInt("totalStreamsCount") ;
									}

									/*****************poor stream Count**********************/

									PreparedStatement poorStCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_STREAM_COUNT) as totalPoorStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 ");
									ResultSet rs2 = poorStCount.executeQuery();
									while(rs2.next())
									{
										poorStreams += rs2.getInt("totalPoorStreamsCount");
									}

									/********* SELECTING THE STREAMS THAT ARE POOR **********/

									PreparedStatement poorStQuery = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 "+ limitStrmNum1);

									// Applies the same per-stream poor limit as the staged branch;
									// limitStrmNum1 was built once before the flows split.
									ResultSet rs3 = poorStQuery.executeQuery();
									while(rs3.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime = rs3.getString("START_TIME");
										String endTime = rs3.getString("END_TIME");

										String First_UPN = rs3.getString("FIRSTUPN");
										String Second_UPN = rs3.getString("SECONDUPN");

										String First_Ip_Address = rs3.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address = rs3.getString("SECOND_IP_ADDRESS");
										String Conference_id = rs3.getString("CONFERENCE_ID");
										String Stream_id = rs3.getString("STREAM_ID");
										int Poor_count = rs3.getInt("VIDEO_POOR_STREAM_COUNT");

										String Call_Type = rs3.getString("Call_Type");
										String Participants = rs3.getString("Participants");
										String Participants_id = rs3.getString("Participants_ID");
										String caller_Id = rs3.getString("Caller_ID");
										String Caller_Display_Name = rs3.getString("Caller_Display_Name");
										String callee_Id = rs3.getString("Callee_ID");
										String callee_Display_Name = rs3.getString("Callee_Display_Name");

										int videoPoorDueToLocalFrameLoss = rs3.getInt("Video_Poor_Due_To_Frame_Loss_Percentage_Avg_Count");
										int videoPoorDueToFrameRate = rs3.getInt("Video_Poor_Due_To_Frame_Rate_Avg_Count");
										int videoPoorDueToFecplr = rs3.getInt("Video_Poor_Due_ToFECPLRCount");

										// If parse throws here, the pass ends before cleanup. The
										// copied rows then stay in staging, and the next pass
										// takes the staged branch with them.
										Date date1 = dateFormat.parse(startTime);
										Date date2 = dateFormat.parse(endTime);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;

										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN == null || First_UPN.equalsIgnoreCase("")){

											First_UPN = "Not Available";
										}
										if(Second_UPN == null || Second_UPN.equalsIgnoreCase("")){

											Second_UPN = "Not Available";
										}

										// Builds the tooltip as in the staged branch: one phrase
										// for each cause counter above zero, with the trailing
										// comma removed.
										String tooltip ="";

										if(videoPoorDueToLocalFrameLoss>0)
										{
											tooltip = tooltip + "High video local frame loss,";
										}
										if(videoPoorDueToFrameRate>0)
										{
											tooltip = tooltip + "High video frame rate,";
										}
										if(videoPoorDueToFecplr>0)
										{
											tooltip = tooltip + "High video post FECPLR,";
										}

										if(!tooltip.isEmpty())
										{
											tooltip = tooltip.substring(0, tooltip.length()-1);
										}

										arrPoorStStrms.add("-~!~" +"-~!~"+startTime+ "~!~" + endTime + "~!~" + First_UPN+ "~!~" + Second_UPN + "~!~" + time + "~!~" + First_Ip_Address + "~!~" + Second_Ip_Address+"~!~" + Conference_id+"~!~" + Stream_id + "~!~" + Poor_count + "~!~" + Call_Type + "~!~" + Participants + "~!~" + Participants_id+ "~!~" + caller_Id+ "~!~" + Caller_Display_Name+ "~!~"+callee_Id + "~!~"+callee_Display_Name+ "~!~" +tooltip);
									}

									PreparedStatement goodStCount = conn.prepareStatement("SELECT SUM(VIDEO_GOOD_STREAM_COUNT) as totalGoodStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 ");
									ResultSet rs4 = goodStCount.executeQuery();
									while(rs4.next())
									{
										goodStreams += rs4.getInt("totalGoodStreamsCount");
									}

									/********* SELECTING THE STREAMS THAT ARE GOOD **********/

									PreparedStatement goodStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 "+ limitStrmNum );

									// Good listing under the good limit. A row listed here can
									// also appear in the unclassified or cause lists when those
									// counters are also above zero.
									ResultSet rs5 = goodStQuery.executeQuery();

									while(rs5.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime1 = rs5.getString("START_TIME");
										String endTime1 = rs5.getString("END_TIME");

										String First_UPN1 = rs5.getString("FIRSTUPN");
										String Second_UPN1 = rs5.getString("SECONDUPN");

										String First_Ip_Address1 = rs5.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address1 = rs5.getString("SECOND_IP_ADDRESS");
										String Conference_id1 = rs5.getString("CONFERENCE_ID");
										String Stream_id1 = rs5.getString("STREAM_ID");
										int good_count = rs5.getInt("VIDEO_GOOD_STREAM_COUNT");
										String Call_Type1 = rs5.getString("Call_Type");
										String Participants1 = rs5.getString("Participants");
										String Participants_id1 = rs5.getString("Participants_ID");
										String caller_Id1 = rs5.getString("Caller_ID");
										String callee_Id1 = rs5.getString("Callee_ID");
										String Caller_Display_Name1 = rs5.getString("Caller_Display_Name");
										String callee_Display_Name1 = rs5.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime1);
										Date date2 = dateFormat.parse(endTime1);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;

										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN1 == null || First_UPN1.equalsIgnoreCase("")){

											First_UPN1 = "Not Available";
										}
										if(Second_UPN1 == null || Second_UPN1.equalsIgnoreCase("")){

											Second_UPN1 = "Not Available";
										}

										arrGoodStStrms.add("-~!~"+"-~!~" +startTime1+ "~!~" + endTime1 + "~!~" + First_UPN1+ "~!~" + Second_UPN1 + "~!~" + time + "~!~" + First_Ip_Address1 + "~!~" + Second_Ip_Address1+"~!~" + Conference_id1+"~!~" + Stream_id1 + "~!~" + good_count + "~!~" + Call_Type1 + "~!~" + Participants1 + "~!~" + Participants_id1+ "~!~" + caller_Id1+ "~!~" + Caller_Display_Name1+ "~!~"+ callee_Id1 +"~!~"+callee_Display_Name1+ "~!~" );

									}

									PreparedStatement unClassifiedStCount = conn.prepareStatement("SELECT SUM(VIDEO_UNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");
									ResultSet rs6 = unClassifiedStCount.executeQuery();
									while(rs6.next())
									{
										unclassifiedStreams += rs6.getInt("totalUnclassifiedStreamsCount");

									}

									/********* SELECTING THE STREAMS THAT ARE UNCLASSIFIED **********/

									PreparedStatement unclassifiedStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");

									// Unclassified listing, with no limit, as in the staged
									// branch.
									ResultSet rs7 = unclassifiedStQuery.executeQuery();
									while(rs7.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime2 = rs7.getString("START_TIME");
										String endTime2 = rs7.getString("END_TIME");

										String First_UPN2 = rs7.getString("FIRSTUPN");
										String Second_UPN2 = rs7.getString("SECONDUPN");

										String First_Ip_Address2 = rs7.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address2 = rs7.getString("SECOND_IP_ADDRESS");
										String Conference_id2 = rs7.getString("CONFERENCE_ID");
										String Stream_id2 = rs7.getString("STREAM_ID");
										int unclassified_count = rs7.getInt("VIDEO_UNCLASSIFIED_STREAM_COUNT");
										String Call_Type2 = rs7.getString("Call_Type");
										String Participants2 = rs7.getString("Participants");
										String Participants_id2 = rs7.getString("Participants_ID");
										String caller_Id2= rs7.getString("Caller_ID");
										String Caller_Display_Name2 = rs7.getString("Caller_Display_Name");
										String callee_Id2 = rs7.getString("Callee_ID");
										String callee_Display_Name2 = rs7.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime2);
										Date date2 = dateFormat.parse(endTime2);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN2 == null || First_UPN2.equalsIgnoreCase("")){

											First_UPN2 = "Not Available";
										}
										if(Second_UPN2 == null || Second_UPN2.equalsIgnoreCase("")){

											Second_UPN2 = "Not Available";
										}

										arrUnknStStrms.add("-~!~"+"-~!~" +startTime2+ "~!~" + endTime2 + "~!~" + First_UPN2+ "~!~" + Second_UPN2 + "~!~" + time + "~!~" + First_Ip_Address2 + "~!~" + Second_Ip_Address2+"~!~" + Conference_id2+"~!~" + Stream_id2 + "~!~" + unclassified_count + "~!~" + Call_Type2 + "~!~" + Participants2 + "~!~" + Participants_id2+ "~!~" + caller_Id2+ "~!~" + Caller_Display_Name2+ "~!~" + callee_Id2 + "~!~"+callee_Display_Name2+ "~!~"  );

									}

									/*****************Post FECPLR**********************/

									PreparedStatement postFecplrCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TOFECPLRCOUNT) as totalVideoFECPLRCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
									// FECPLR cause count. As elsewhere, a SUM over no qualifying
									// rows is NULL and adds 0.
									ResultSet rs8 = postFecplrCount.executeQuery();
									while(rs8.next())
									{
										fecplrTotal += rs8.getInt("totalVideoFECPLRCount") ;
									}

									PreparedStatement fecplrStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
									ResultSet rs9= fecplrStQuery.executeQuery();
									while(rs9.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime3 = rs9.getString("START_TIME");
										String endTime3 = rs9.getString("END_TIME");

										String First_UPN3 = rs9.getString("FIRSTUPN");
										String Second_UPN3 = rs9.getString("SECONDUPN");

										String First_Ip_Address3 = rs9.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address3 = rs9.getString("SECOND_IP_ADDRESS");
										String Conference_id3 = rs9.getString("CONFERENCE_ID");
										String Stream_id3 = rs9.getString("STREAM_ID");
										int fecplr_count = rs9.getInt("VIDEO_POOR_DUE_TOFECPLRCOUNT");
										String Call_Type3 = rs9.getString("Call_Type");
										String Participants3 = rs9.getString("Participants");
										String Participants_id3 = rs9.getString("Participants_ID");
										String caller_Id3 = rs9.getString("Caller_ID");
										String Caller_Display_Name3= rs9.getString("Caller_Display_Name");
										String callee_Id3 = rs9.getString("Callee_ID");
										String callee_Display_Name3 = rs9.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime3);
										Date date2 = dateFormat.parse(endTime3);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN3 == null || First_UPN3.equalsIgnoreCase("")){

											First_UPN3 = "Not Available";
										}
										if(Second_UPN3 == null || Second_UPN3.equalsIgnoreCase("")){

											Second_UPN3 = "Not Available";
										}

										postFecplrStrms.add("-~!~"+"-~!~" +startTime3+ "~!~" + endTime3 + "~!~" + First_UPN3+ "~!~" + Second_UPN3 + "~!~" + time + "~!~" + First_Ip_Address3 + "~!~" + Second_Ip_Address3+"~!~" + Conference_id3+"~!~" + Stream_id3 + "~!~" + fecplr_count + "~!~" + Call_Type3 + "~!~" + Participants3 + "~!~" + Participants_id3+ "~!~" + caller_Id3+ "~!~" + Caller_Display_Name3+ "~!~" + callee_Id3 + "~!~"+callee_Display_Name3+ "~!~"  );

									}

									// Frame-loss cause count for this stream id, feeding the third
									// measure.
									PreparedStatement frameLossPercentCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT) as totalVideoFrameLossPercentCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
									ResultSet rs81 = frameLossPercentCount.executeQuery();
									while(rs81.next())
									{
										frameLossTotal += rs81.getInt("totalVideoFrameLossPercentCount") ;
									}

									PreparedStatement frameLossStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
									ResultSet rs91= frameLossStQuery.executeQuery();
									while(rs91.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime4 = rs91.getString("START_TIME");
										String endTime4 = rs91.getString("END_TIME");

										String First_UPN4 = rs91.getString("FIRSTUPN");
										String Second_UPN4 = rs91.getString("SECONDUPN");

										String First_Ip_Address4 = rs91.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address4 = rs91.getString("SECOND_IP_ADDRESS");
										String Conference_id4 = rs91.getString("CONFERENCE_ID");
										String Stream_id4 = rs91.getString("STREAM_ID");
										int frameLoss_count = rs91.getInt("VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT");
										String Call_Type4 = rs91.getString("Call_Type");
										String Participants4 = rs91.getString("Participants");
										String Participants_id4 = rs91.getString("Participants_ID");
										String caller_Id4 = rs91.getString("Caller_ID");
										String Caller_Display_Name4= rs91.getString("Caller_Display_Name");
										String callee_Id4 = rs91.getString("Callee_ID");
										String callee_Display_Name4 = rs91.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime4);
										Date date2 = dateFormat.parse(endTime4);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN4 == null || First_UPN4.equalsIgnoreCase("")){

											First_UPN4 = "Not Available";
										}
										if(Second_UPN4 == null || Second_UPN4.equalsIgnoreCase("")){

											Second_UPN4 = "Not Available";
										}

										frameLossStrms.add("-~!~"+"-~!~" +startTime4+ "~!~" + endTime4 + "~!~" + First_UPN4+ "~!~" + Second_UPN4 + "~!~" + time + "~!~" + First_Ip_Address4 + "~!~" + Second_Ip_Address4+"~!~" + Conference_id4+"~!~" + Stream_id4 + "~!~" + frameLoss_count + "~!~" + Call_Type4 + "~!~" + Participants4 + "~!~" + Participants_id4+ "~!~" + caller_Id4+ "~!~" + Caller_Display_Name4+ "~!~" + callee_Id4+ "~!~" +callee_Display_Name4+ "~!~" );

									}

									// Frame-rate cause count for this stream id, feeding the
									// fourth measure.
									PreparedStatement frameRateAvgCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT) as totalVideoFrameRateAvgCount FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
									ResultSet rs82 = frameRateAvgCount.executeQuery();
									while(rs82.next())
									{
										frameRateTotal += rs82.getInt("totalVideoFrameRateAvgCount") ;
									}

									PreparedStatement frameRateAvgCountStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
									ResultSet rs92= frameRateAvgCountStQuery.executeQuery();
									while(rs92.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime5= rs92.getString("START_TIME");
										String endTime5 = rs92.getString("END_TIME");

										String First_UPN5 = rs92.getString("FIRSTUPN");
										String Second_UPN5 = rs92.getString("SECONDUPN");

										String First_Ip_Address5 = rs92.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address5 = rs92.getString("SECOND_IP_ADDRESS");
										String Conference_id5 = rs92.getString("CONFERENCE_ID");
										String Stream_id5 = rs92.getString("STREAM_ID");
										int frameRate_count = rs92.getInt("VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT");
										String Call_Type5 = rs92.getString("Call_Type");
										String Participants5 = rs92.getString("Participants");
										String Participants_id5 = rs92.getString("Participants_ID");
										String caller_Id5 = rs92.getString("Caller_ID");
										String Caller_Display_Name5= rs92.getString("Caller_Display_Name");
										String callee_Id5 = rs92.getString("Callee_ID");
										String callee_Display_Name5 = rs92.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime5);
										Date date2 = dateFormat.parse(endTime5);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN5 == null || First_UPN5.equalsIgnoreCase("")){

											First_UPN5 = "Not Available";
										}
										if(Second_UPN5 == null || Second_UPN5.equalsIgnoreCase("")){

											Second_UPN5 = "Not Available";
										}

										frameRateStrms.add("-~!~"+"-~!~" +startTime5+ "~!~" + endTime5 + "~!~" + First_UPN5+ "~!~" + Second_UPN5 + "~!~" + time + "~!~" + First_Ip_Address5 + "~!~" + Second_Ip_Address5+"~!~" + Conference_id5+"~!~" + Stream_id5 + "~!~" + frameRate_count + "~!~" + Call_Type5 + "~!~" + Participants5 + "~!~" + Participants_id5+ "~!~" + caller_Id5+ "~!~" + Caller_Display_Name5+ "~!~" + callee_Id5+ "~!~" +callee_Display_Name5+ "~!~" );

									}

									// Averaged post-FECPLR sum, scaled by 100 only when it is
									// reported.
									PreparedStatement postFecplr = conn.prepareStatement("SELECT SUM(AVG_VIDEO_POSTFECPLR) as totalVideoAvgPostFECPLR FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_POSTFECPLR  >0 ");
									ResultSet rs10 = postFecplr.executeQuery();
									while(rs10.next())
									{
										postFecplrTotal += rs10.getInt("totalVideoAvgPostFECPLR") ;
									}
									/*****************Frame Loss Percentage**********************/
									PreparedStatement frameLossPercentStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_FRAME_LOSS_PERCENT) as totalVideoFrameLossPercent FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_FRAME_LOSS_PERCENT >0 ");
									ResultSet rs11 = frameLossPercentStmt.executeQuery();
									while(rs11.next())
									{
										frameLossPercentTotal += rs11.getInt("totalVideoFrameLossPercent") ;
									}

									/*****************Received Frame Rate**********************/
									PreparedStatement recFrameRateStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_REC_FRAME_RATE_AVG) as totalVideoRecFrameRate FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_REC_FRAME_RATE_AVG >0 ");
									ResultSet rs12 = recFrameRateStmt.executeQuery();
									while(rs12.next())
									{
										recFrameRateTotal += rs12.getInt("totalVideoRecFrameRate") ;
									}
									/*****************Low Frame Rate Calls**********************/
									PreparedStatement lowFrameRateCalls = conn.prepareStatement("SELECT SUM(AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT) as totalVideoLowFrameCallRate FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT >0 ");
									ResultSet rs13 = lowFrameRateCalls.executeQuery();
									while(rs13.next())
									{
										lowFrameAndPacketLossTotal += rs13.getInt("totalVideoLowFrameCallRate") ;
									}
									/*****************PacketLoss Rate**********************/
									PreparedStatement poorStCount1 = conn.prepareStatement("SELECT SUM(AVG_VIDEO_PACKET_LOSS_RATE) as totalVideoPacketLossRate FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_PACKET_LOSS_RATE >0 ");
									// The packet-loss sum joins the low-frame-rate sum in
									// lowFrameAndPacketLossTotal.
									ResultSet rs14 = poorStCount1.executeQuery();
									while(rs14.next())
									{
										lowFrameAndPacketLossTotal += rs14.getInt("totalVideoPacketLossRate") ;
									}
									/*****************Capability DEfecit Percent**********************/
									PreparedStatement capabilityPercent = conn.prepareStatement("SELECT SUM(AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT) as totalCapabilityPercent FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT >0 ");
									ResultSet rs15 = capabilityPercent.executeQuery();
									while(rs15.next())
									{
										capabilityTotal += rs15.getInt("totalCapabilityPercent") ;
									}

								}

								/******************Deleting the records******************/

								PreparedStatement selectStatement = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"'");
								// Stream ids for cleanup come from the rows just copied.
								// Main-table rows of the tenant with those ids are deleted,
								// including any inserted after the copy.
								ResultSet rstemp = selectStatement.executeQuery();

								while(rstemp.next())
								{
									String Stream_id_New = rstemp.getString("Stream_Id");

									PreparedStatement delStmt = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE_DOMAIN where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_id_New+"'");
									int rs17 = delStmt.executeUpdate();
								}
								// Staging is emptied after the main-table deletes.
								PreparedStatement delStmtA = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE_DOMAIN_TEMP where TENANT_NAME='"+tenantName+"'");
								int rs18 = delStmtA.executeUpdate();

								// Poor percentage from the two running totals; for example, 4 poor
								// of 16 gives 25.0.
								double poorPercent = poorStreams/totalStreams * 100;

								MeasureList.add(totalStreams);
								MeasureList.add(fecplrTotal);
								MeasureList.add(frameLossTotal);
								MeasureList.add(frameRateTotal);
								MeasureList.add(poorStreams);
								MeasureList.add(goodStreams);
								MeasureList.add(unclassifiedStreams);
								MeasureList.add(poorPercent);
								MeasureList.add(postFecplrTotal / 100);
								MeasureList.add(frameLossPercentTotal / 100);
								MeasureList.add(recFrameRateTotal);
								MeasureList.add(lowFrameAndPacketLossTotal/100);
								MeasureList.add(emptyPercent/100);
								MeasureList.add(capabilityTotal);

								// Reports the measures in the same fourteen-slot order as the
								// staged branch.
								addNewMeasure(MeasureList);

								// Attaches the detail lists under the same keys, each only when
								// non-empty.
								if(!arrUnknStStrms.isEmpty())
								{
									hshmap.put("videoUnclassifiedStreamCount", arrUnknStStrms);
								}
								if(!arrPoorStStrms.isEmpty())
								{
									hshmap.put("videoPoorStreamCount", arrPoorStStrms);
								}
								if(!arrGoodStStrms.isEmpty())
								{
									hshmap.put("videoGoodStreamCount", arrGoodStStrms);
								}
								if(!postFecplrStrms.isEmpty())
								{
									hshmap.put("videoPoorDueToVideoPostFecplrCount", postFecplrStrms);
								}
								if(!frameLossStrms.isEmpty())
								{
									hshmap.put("videoPoorDueToVideoLocalFrameLossPercentageAvgCount", frameLossStrms);
								}
								if(!frameRateStrms.isEmpty())
								{
									hshmap.put("videoPoorDueToVideoFrameRateAvgCount", frameRateStrms);
								}

							}

							else
							{

								// Reached when the copy inserted no rows. It logs at INFO and
								// still adds fourteen measures, all 0, with empty in the
								// poor-percent slot, so the pass reports zeros without computing
								// any ratio; hshmap stays empty.
								logToErrorFile("INFO",entity,"[MTMWHVideoStreamsTest][No Record is available in the Video Streams Table]");

								MeasureList.add(totalStreams);
								MeasureList.add(fecplrTotal);
								MeasureList.add(frameLossTotal);
								MeasureList.add(frameRateTotal);
								MeasureList.add(poorStreams);
								MeasureList.add(goodStreams);
								MeasureList.add(unclassifiedStreams);
								// No division by 100 is applied in this branch; every value is 0,
								// so scaling would change nothing.
								MeasureList.add(empty);
								MeasureList.add(postFecplrTotal);
								MeasureList.add(frameLossPercentTotal);
								MeasureList.add(recFrameRateTotal);
								MeasureList.add(lowFrameAndPacketLossTotal);
								MeasureList.add(emptyPercent);
								MeasureList.add(capabilityTotal);
								addNewMeasure(MeasureList);
							}

						}
					}
					else
					{
						// Plain flow, used when fetchdomains is empty. It applies the same
						// staged-or-copy logic to MTM_VIDEO_PERFORMANCE and
						// MTM_VIDEO_PERFORMANCE_TEMP. The domain and plain flows are separate
						// copies of the code, so they stay aligned only when both are edited
						// together.
						PreparedStatement stmt_true = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' ");

						ResultSet rs_true = stmt_true.executeQuery();
						boolean isfetched = false;

						if(rs_true.next()){

							isfetched = true;
						}
						// Staged branch of the plain flow: rows already in
						// MTM_VIDEO_PERFORMANCE_TEMP for the tenant are processed without a new
						// copy.
						if(isfetched){

							// Writes the tenant condition inline instead of through tenantFilter;
							// the resulting WHERE clause has the same form.
							PreparedStatement query = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"'");
							ResultSet rs = query.executeQuery();

							while(rs.next())
							{
								String Stream_Id= rs.getString("Stream_Id");

								// Per-stream total from the plain staging table; getInt turns a
								// NULL sum into 0.
								PreparedStatement totalCount = conn.prepareStatement("SELECT SUM(VIDEO_STREAM_COUNT) as totalStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"'");
								ResultSet rs1 = totalCount.executeQuery();
								while(rs1.next())
								{
									totalStreams += rs1.getInt("totalStreamsCount") ;
								}

								/*****************poor stream Count**********************/

								PreparedStatement poorStCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_STREAM_COUNT) as totalPoorStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 ");
								ResultSet rs2 = poorStCount.executeQuery();
								while(rs2.next())
								{
									poorStreams += rs2.getInt("totalPoorStreamsCount");
								}

								/********* SELECTING THE STREAMS THAT ARE POOR **********/

								PreparedStatement poorStQuery = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 "+ limitStrmNum1);

								// Poor listing under limitStrmNum1, as in the domain flow.
								ResultSet rs3 = poorStQuery.executeQuery();
								while(rs3.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime = rs3.getString("START_TIME");
									String endTime = rs3.getString("END_TIME");

									String First_UPN = rs3.getString("FIRSTUPN");
									String Second_UPN = rs3.getString("SECONDUPN");

									String First_Ip_Address = rs3.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address = rs3.getString("SECOND_IP_ADDRESS");
									String Conference_id = rs3.getString("CONFERENCE_ID");
									String Stream_id = rs3.getString("STREAM_ID");
									int Poor_count = rs3.getInt("VIDEO_POOR_STREAM_COUNT");

									String Call_Type = rs3.getString("Call_Type");
									String Participants = rs3.getString("Participants");
									String Participants_id = rs3.getString("Participants_ID");
									String caller_Id = rs3.getString("Caller_ID");
									String Caller_Display_Name = rs3.getString("Caller_Display_Name");
									String callee_Id = rs3.getString("Callee_ID");
									String callee_Display_Name = rs3.getString("Callee_Display_Name");

									// Cause counters, used only for the tooltip phrases.
									int videoPoorDueToLocalFrameLoss = rs3.getInt("Video_Poor_Due_To_Frame_Loss_Percentage_Avg_Count");
									int videoPoorDueToFrameRate = rs3.getInt("Video_Poor_Due_To_Frame_Rate_Avg_Count");
									int videoPoorDueToFecplr = rs3.getInt("Video_Poor_Due_ToFECPLRCount");

									// Start and end are parsed with the same pattern, and their
									// millisecond difference gives the minutes.seconds text.
									Date date1 = dateFormat.parse(startTime);
									Date date2 = dateFormat.parse(endTime);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;

									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN == null || First_UPN.equalsIgnoreCase("")){

										First_UPN = "Not Available";
									}
									if(Second_UPN == null || Second_UPN.equalsIgnoreCase("")){

										Second_UPN = "Not Available";
									}

									String tooltip ="";

									if(videoPoorDueToLocalFrameLoss>0)
									{
										tooltip = tooltip + "High video local frame loss,";
									}
									if(videoPoorDueToFrameRate>0)
									{
										tooltip = tooltip + "High video frame rate,";
									}
									if(videoPoorDueToFecplr>0)
									{
										tooltip = tooltip + "High video post FECPLR,";
									}

									if(!tooltip.isEmpty())
									{
										tooltip = tooltip.substring(0, tooltip.length()-1);
									}

									// Poor row in the shared layout, with the tooltip as the last
									// field.
									arrPoorStStrms.add("-~!~" +"-~!~"+startTime+ "~!~" + endTime + "~!~" + First_UPN+ "~!~" + Second_UPN + "~!~" + time + "~!~" + First_Ip_Address + "~!~" + Second_Ip_Address+"~!~" + Conference_id+"~!~" + Stream_id + "~!~" + Poor_count + "~!~" + Call_Type + "~!~" + Participants + "~!~" + Participants_id+ "~!~" + caller_Id+ "~!~" + Caller_Display_Name+ "~!~"+callee_Id + "~!~"+callee_Display_Name+ "~!~" +tooltip);
								}

								PreparedStatement goodStCount = conn.prepareStatement("SELECT SUM(VIDEO_GOOD_STREAM_COUNT) as totalGoodStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 ");
								ResultSet rs4 = goodStCount.executeQuery();
								while(rs4.next())
								{
									goodStreams += rs4.getInt("totalGoodStreamsCount");
								}

								/********* SELECTING THE STREAMS THAT ARE GOOD **********/

								PreparedStatement goodStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 "+ limitStrmNum );

								// Good listing under limitStrmNum.
								ResultSet rs5 = goodStQuery.executeQuery();

								while(rs5.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime1 = rs5.getString("START_TIME");
									String endTime1 = rs5.getString("END_TIME");

									String First_UPN1 = rs5.getString("FIRSTUPN");
									String Second_UPN1 = rs5.getString("SECONDUPN");

									String First_Ip_Address1 = rs5.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address1 = rs5.getString("SECOND_IP_ADDRESS");
									String Conference_id1 = rs5.getString("CONFERENCE_ID");
									String Stream_id1 = rs5.getString("STREAM_ID");
									int good_count = rs5.getInt("VIDEO_GOOD_STREAM_COUNT");
									String Call_Type1 = rs5.getString("Call_Type");
									String Participants1 = rs5.getString("Participants");
									String Participants_id1 = rs5.getString("Participants_ID");
									String caller_Id1 = rs5.getString("Caller_ID");
									String callee_Id1 = rs5.getString("Callee_ID");
									String Caller_Display_Name1 = rs5.getString("Caller_Display_Name");
									String callee_Display_Name1 = rs5.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime1);
									Date date2 = dateFormat.parse(endTime1);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;

									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN1 == null || First_UPN1.equalsIgnoreCase("")){

										First_UPN1 = "Not Available";
									}
									if(Second_UPN1 == null || Second_UPN1.equalsIgnoreCase("")){

										Second_UPN1 = "Not Available";
									}

									// Good row whose last field is left empty.
									arrGoodStStrms.add("-~!~"+"-~!~" +startTime1+ "~!~" + endTime1 + "~!~" + First_UPN1+ "~!~" + Second_UPN1 + "~!~" + time + "~!~" + First_Ip_Address1 + "~!~" + Second_Ip_Address1+"~!~" + Conference_id1+"~!~" + Stream_id1 + "~!~" + good_count + "~!~" + Call_Type1 + "~!~" + Participants1 + "~!~" + Participants_id1+ "~!~" + caller_Id1+ "~!~" + Caller_Display_Name1+ "~!~" + callee_Id1 +"~!~"+callee_Display_Name1+ "~!~"  );

								}

								PreparedStatement unClassifiedStCount = conn.prepareStatement("SELECT SUM(VIDEO_UNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");
								ResultSet rs6 = unClassifiedStCount.executeQuery();
								while(rs6.next())
								{
									unclassifiedStreams += rs6.getInt("totalUnclassifiedStreamsCount");

								}

								/********* SELECTING THE STREAMS THAT ARE UNCLASSIFIED **********/

								PreparedStatement unclassifiedStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");

								// Unclassified rows are listed in full, with no limit.
								ResultSet rs7 = unclassifiedStQuery.executeQuery();
								while(rs7.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime2 = rs7.getString("START_TIME");
									String endTime2 = rs7.getString("END_TIME");

									String First_UPN2 = rs7.getString("FIRSTUPN");
									String Second_UPN2 = rs7.getString("SECONDUPN");

									String First_Ip_Address2 = rs7.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address2 = rs7.getString("SECOND_IP_ADDRESS");
									String Conference_id2 = rs7.getString("CONFERENCE_ID");
									String Stream_id2 = rs7.getString("STREAM_ID");
									int unclassified_count = rs7.getInt("VIDEO_UNCLASSIFIED_STREAM_COUNT");
									String Call_Type2 = rs7.getString("Call_Type");
									String Participants2 = rs7.getString("Participants");
									String Participants_id2 = rs7.getString("Participants_ID");
									String caller_Id2= rs7.getString("Caller_ID");
									String Caller_Display_Name2 = rs7.getString("Caller_Display_Name");
									String callee_Id2 = rs7.getString("Callee_ID");
									String callee_Display_Name2 = rs7.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime2);
									Date date2 = dateFormat.parse(endTime2);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN2 == null || First_UPN2.equalsIgnoreCase("")){

										First_UPN2 = "Not Available";
									}
									if(Second_UPN2 == null || Second_UPN2.equalsIgnoreCase("")){

										Second_UPN2 = "Not Available";
									}

									arrUnknStStrms.add("-~!~"+"-~!~" +startTime2+ "~!~" + endTime2 + "~!~" + First_UPN2+ "~!~" + Second_UPN2 + "~!~" + time + "~!~" + First_Ip_Address2 + "~!~" + Second_Ip_Address2+"~!~" + Conference_id2+"~!~" + Stream_id2 + "~!~" + unclassified_count + "~!~" + Call_Type2 + "~!~" + Participants2 + "~!~" + Participants_id2+ "~!~" + caller_Id2+ "~!~" + Caller_Display_Name2+ "~!~" + callee_Id2 + "~!~"+callee_Display_Name2+ "~!~"  );

								}

								/*****************Post FECPLR**********************/

								PreparedStatement postFecplrCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TOFECPLRCOUNT) as totalVideoFECPLRCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
								// FECPLR count, the second measure.
								ResultSet rs8 = postFecplrCount.executeQuery();
								while(rs8.next())
								{
									fecplrTotal += rs8.getInt("totalVideoFECPLRCount") ;
								}

								// FECPLR cause listing, with no limit.
								PreparedStatement fecplrStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
								ResultSet rs9= fecplrStQuery.executeQuery();
								while(rs9.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime3 = rs9.getString("START_TIME");
									String endTime3 = rs9.getString("END_TIME");

									String First_UPN3 = rs9.getString("FIRSTUPN");
									String Second_UPN3 = rs9.getString("SECONDUPN");

									String First_Ip_Address3 = rs9.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address3 = rs9.getString("SECOND_IP_ADDRESS");
									String Conference_id3 = rs9.getString("CONFERENCE_ID");
									String Stream_id3 = rs9.getString("STREAM_ID");
									int fecplr_count = rs9.getInt("VIDEO_POOR_DUE_TOFECPLRCOUNT");
									String Call_Type3 = rs9.getString("Call_Type");
									String Participants3 = rs9.getString("Participants");
									String Participants_id3 = rs9.getString("Participants_ID");
									String caller_Id3 = rs9.getString("Caller_ID");
									String Caller_Display_Name3= rs9.getString("Caller_Display_Name");
									String callee_Id3 = rs9.getString("Callee_ID");
									String callee_Display_Name3 = rs9.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime3);
									Date date2 = dateFormat.parse(endTime3);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN3 == null || First_UPN3.equalsIgnoreCase("")){

										First_UPN3 = "Not Available";
									}
									if(Second_UPN3 == null || Second_UPN3.equalsIgnoreCase("")){

										Second_UPN3 = "Not Available";
									}

									postFecplrStrms.add("-~!~"+"-~!~" +startTime3+ "~!~" + endTime3 + "~!~" + First_UPN3+ "~!~" + Second_UPN3 + "~!~" + time + "~!~" + First_Ip_Address3 + "~!~" + Second_Ip_Address3+"~!~" + Conference_id3+"~!~" + Stream_id3 + "~!~" + fecplr_count + "~!~" + Call_Type3 + "~!~" + Participants3 + "~!~" + Participants_id3+ "~!~" + caller_Id3+ "~!~" + Caller_Display_Name3+ "~!~" + callee_Id3 + "~!~"+callee_Display_Name3+ "~!~"  );

								}

								// Frame-loss cause count, the third measure.
								PreparedStatement frameLossPercentCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT) as totalVideoFrameLossPercentCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
								ResultSet rs81 = frameLossPercentCount.executeQuery();
								while(rs81.next())
								{
									frameLossTotal += rs81.getInt("totalVideoFrameLossPercentCount") ;
								}

								PreparedStatement frameLossStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
								ResultSet rs91= frameLossStQuery.executeQuery();
								while(rs91.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime4 = rs91.getString("START_TIME");
									String endTime4 = rs91.getString("END_TIME");

									String First_UPN4 = rs91.getString("FIRSTUPN");
									String Second_UPN4 = rs91.getString("SECONDUPN");

									String First_Ip_Address4 = rs91.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address4 = rs91.getString("SECOND_IP_ADDRESS");
									String Conference_id4 = rs91.getString("CONFERENCE_ID");
									String Stream_id4 = rs91.getString("STREAM_ID");
									int frameLoss_count = rs91.getInt("VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT");
									String Call_Type4 = rs91.getString("Call_Type");
									String Participants4 = rs91.getString("Participants");
									String Participants_id4 = rs91.getString("Participants_ID");
									String caller_Id4 = rs91.getString("Caller_ID");
									String Caller_Display_Name4= rs91.getString("Caller_Display_Name");
									String callee_Id4 = rs91.getString("Callee_ID");
									String callee_Display_Name4 = rs91.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime4);
									Date date2 = dateFormat.parse(endTime4);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN4 == null || First_UPN4.equalsIgnoreCase("")){

										First_UPN4 = "Not Available";
									}
									if(Second_UPN4 == null || Second_UPN4.equalsIgnoreCase("")){

										Second_UPN4 = "Not Available";
									}

									frameLossStrms.add("-~!~"+"-~!~" +startTime4+ "~!~" + endTime4 + "~!~" + First_UPN4+ "~!~" + Second_UPN4 + "~!~" + time + "~!~" + First_Ip_Address4 + "~!~" + Second_Ip_Address4+"~!~" + Conference_id4+"~!~" + Stream_id4 + "~!~" + frameLoss_count + "~!~" + Call_Type4 + "~!~" + Participants4 + "~!~" + Participants_id4+ "~!~" + caller_Id4+ "~!~" + Caller_Display_Name4+ "~!~" + callee_Id4+ "~!~" +callee_Display_Name4+ "~!~" );

								}

								// Frame-rate cause count, the fourth measure.
								PreparedStatement frameRateAvgCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT) as totalVideoFrameRateAvgCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
								ResultSet rs82 = frameRateAvgCount.executeQuery();
								while(rs82.next())
								{
									frameRateTotal += rs82.getInt("totalVideoFrameRateAvgCount") ;
								}

								PreparedStatement frameRateAvgCountStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
								ResultSet rs92= frameRateAvgCountStQuery.executeQuery();
								while(rs92.next())
								{
									DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									String startTime5= rs92.getString("START_TIME");
									String endTime5 = rs92.getString("END_TIME");

									String First_UPN5 = rs92.getString("FIRSTUPN");
									String Second_UPN5 = rs92.getString("SECONDUPN");

									String First_Ip_Address5 = rs92.getString("FIRST_IP_ADDRESS");
									String Second_Ip_Address5 = rs92.getString("SECOND_IP_ADDRESS");
									String Conference_id5 = rs92.getString("CONFERENCE_ID");
									String Stream_id5 = rs92.getString("STREAM_ID");
									int frameRate_count = rs92.getInt("VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT");
									String Call_Type5 = rs92.getString("Call_Type");
									String Participants5 = rs92.getString("Participants");
									String Participants_id5 = rs92.getString("Participants_ID");
									String caller_Id5 = rs92.getString("Caller_ID");
									String Caller_Display_Name5= rs92.getString("Caller_Display_Name");
									String callee_Id5 = rs92.getString("Callee_ID");
									String callee_Display_Name5 = rs92.getString("Callee_Display_Name");

									Date date1 = dateFormat.parse(startTime5);
									Date date2 = dateFormat.parse(endTime5);
									long duration  = date2.getTime() - date1.getTime();
									long diffSec = (duration / 1000) %60;

									double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
									double diffSecTmp = (double)(0.01 * (double)diffSec);
									String time;
									if(diffSecTmp == 0){

										time = Long.toString(Math.round(diffMin));

									}
									else
									{
										time = String.format("%.2f", diffMin + diffSecTmp);
									}

									if(First_UPN5 == null || First_UPN5.equalsIgnoreCase("")){

										First_UPN5 = "Not Available";
									}
									if(Second_UPN5 == null || Second_UPN5.equalsIgnoreCase("")){

										Second_UPN5 = "Not Available";
									}

									frameRateStrms.add("-~!~"+"-~!~" +startTime5+ "~!~" + endTime5 + "~!~" + First_UPN5+ "~!~" + Second_UPN5 + "~!~" + time + "~!~" + First_Ip_Address5 + "~!~" + Second_Ip_Address5+"~!~" + Conference_id5+"~!~" + Stream_id5 + "~!~" + frameRate_count + "~!~" + Call_Type5 + "~!~" + Participants5 + "~!~" + Participants_id5+ "~!~" + caller_Id5+ "~!~" + Caller_Display_Name5+ "~!~" + callee_Id5+ "~!~" +callee_Display_Name5+ "~!~" );

								}

								// Averaged post-FECPLR, later divided by 100.
								PreparedStatement postFecplr = conn.prepareStatement("SELECT SUM(AVG_VIDEO_POSTFECPLR) as totalVideoAvgPostFECPLR FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_POSTFECPLR  >0 ");
								ResultSet rs10 = postFecplr.executeQuery();
								while(rs10.next())
								{
									postFecplrTotal += rs10.getInt("totalVideoAvgPostFECPLR") ;
								}
								/*****************Frame Loss Percentage**********************/
								PreparedStatement frameLossPercentStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_FRAME_LOSS_PERCENT) as totalVideoFrameLossPercent FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_FRAME_LOSS_PERCENT >0 ");
								ResultSet rs11 = frameLossPercentStmt.executeQuery();
								while(rs11.next())
								{
									frameLossPercentTotal += rs11.getInt("totalVideoFrameLossPercent") ;
								}

								/*****************Received Frame Rate**********************/
								PreparedStatement recFrameRateStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_REC_FRAME_RATE_AVG) as totalVideoRecFrameRate FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_REC_FRAME_RATE_AVG >0 ");
								// Received frame rate, reported unscaled.
								ResultSet rs12 = recFrameRateStmt.executeQuery();
								while(rs12.next())
								{
									recFrameRateTotal += rs12.getInt("totalVideoRecFrameRate") ;
								}
								/*****************Low Frame Rate Calls**********************/
								PreparedStatement lowFrameRateCalls = conn.prepareStatement("SELECT SUM(AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT) as totalVideoLowFrameCallRate FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT >0 ");
								ResultSet rs13 = lowFrameRateCalls.executeQuery();
								while(rs13.next())
								{
									lowFrameAndPacketLossTotal += rs13.getInt("totalVideoLowFrameCallRate") ;
								}
								/*****************PacketLoss Rate**********************/
								PreparedStatement poorStCount1 = conn.prepareStatement("SELECT SUM(AVG_VIDEO_PACKET_LOSS_RATE) as totalVideoPacketLossRate FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_PACKET_LOSS_RATE >0 ");
								// Packet-loss rate, added into the combined low-frame total.
								ResultSet rs14 = poorStCount1.executeQuery();
								while(rs14.next())
								{
									lowFrameAndPacketLossTotal += rs14.getInt("totalVideoPacketLossRate") ;
								}
								/*****************Capability DEfecit Percent**********************/
								PreparedStatement capabilityPercent = conn.prepareStatement("SELECT SUM(AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT) as totalCapabilityPercent FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT >0 ");
								// Capability percent, reported unscaled as the last value.
								ResultSet rs15 = capabilityPercent.executeQuery();
								while(rs15.next())
								{
									capabilityTotal += rs15.getInt("totalCapabilityPercent") ;
								}

							}

							/******************Deleting the records******************/

							PreparedStatement selectStatement = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"'");
							// Cleanup reads the stream ids from plain staging before staging is
							// cleared.
							ResultSet rstemp = selectStatement.executeQuery();

							while(rstemp.next())
							{
								String Stream_id_New = rstemp.getString("Stream_Id");

								// Deletes the matching tenant rows from MTM_VIDEO_PERFORMANCE by
								// stream id.
								PreparedStatement delStmt = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_id_New+"'");
								int rs17 = delStmt.executeUpdate();
							}
							// Clears plain staging so the next pass copies afresh.
							PreparedStatement delStmtA = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"'");
							int rs18 = delStmtA.executeUpdate();

							// Poor percentage; for example, 2 poor of 8 gives 25.0.
							double poorPercent = poorStreams/totalStreams * 100;

							MeasureList.add(totalStreams);
							MeasureList.add(fecplrTotal);
							MeasureList.add(frameLossTotal);
							MeasureList.add(frameRateTotal);
							MeasureList.add(poorStreams);
							MeasureList.add(goodStreams);
							MeasureList.add(unclassifiedStreams);
							MeasureList.add(poorPercent);
							MeasureList.add(postFecplrTotal / 100);
							MeasureList.add(frameLossPercentTotal / 100);
							MeasureList.add(recFrameRateTotal);
							MeasureList.add(lowFrameAndPacketLossTotal/100);
							MeasureList.add(emptyPercent/100);
							MeasureList.add(capabilityTotal);
							// Same fourteen values, in the same order, as the domain flow.
							addNewMeasure(MeasureList);

							// Detail lists are attached only when non-empty.
							if(!arrUnknStStrms.isEmpty())
							{
								hshmap.put("videoUnclassifiedStreamCount", arrUnknStStrms);
							}
							if(!arrPoorStStrms.isEmpty())
							{
								hshmap.put("videoPoorStreamCount", arrPoorStStrms);
							}
							if(!arrGoodStStrms.isEmpty())
							{
								hshmap.put("videoGoodStreamCount", arrGoodStStrms);
							}
							if(!postFecplrStrms.isEmpty())
							{
								hshmap.put("videoPoorDueToVideoPostFecplrCount", postFecplrStrms);
							}
							if(!frameLossStrms.isEmpty())
							{
								hshmap.put("videoPoorDueToVideoLocalFrameLossPercentageAvgCount", frameLossStrms);
							}
							if(!frameRateStrms.isEmpty())
							{
								hshmap.put("videoPoorDueToVideoFrameRateAvgCount", frameRateStrms);
							}

						}
						else
						{
							// Copy branch of the plain flow, taken when nothing is staged for the
							// tenant.
							int recordsInserted = 0;

							/*****************Retrieve the top records from MTM_VIDEO_PERFORMANCE in descending order for the same customer & insert in temp table all records  **********************/

							PreparedStatement stmt_temp = conn.prepareStatement("INSERT INTO MTM_VIDEO_PERFORMANCE_TEMP SELECT * FROM MTM_VIDEO_PERFORMANCE where TENANT_NAME='"+tenantName+"' ORDER BY START_TIME DESC");

							// Number of rows copied from MTM_VIDEO_PERFORMANCE; 0 leads to the
							// no-record branch.
							recordsInserted = stmt_temp.executeUpdate();

							/*****************Retrieve the records from Temp table and divide categories records &  Streams**********************/

							if(recordsInserted>0)
							{

								PreparedStatement query = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"'");
								ResultSet rs = query.executeQuery();

								// Loops over each copied row, keyed by its stream id.
								while(rs.next())
								{
									String Stream_Id= rs.getString("Stream_Id");

									PreparedStatement totalCount = conn.prepareStatement("SELECT SUM(VIDEO_STREAM_COUNT) as totalStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"'");
									ResultSet rs1 = totalCount.executeQuery();
									while(rs1.next())
									{
										totalStreams += rs1.getInt("totalStreamsCount") ;
									}

									/*****************poor stream Count**********************/

									PreparedStatement poorStCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_STREAM_COUNT) as totalPoorStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 ");
									ResultSet rs2 = poorStCount.executeQuery();
									while(rs2.next())
									{
										poorStreams += rs2.getInt("totalPoorStreamsCount");
									}

									/********* SELECTING THE STREAMS THAT ARE POOR **********/

									PreparedStatement poorStQuery = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_STREAM_COUNT >0 "+ limitStrmNum1);

									ResultSet rs3 = poorStQuery.executeQuery();
									while(rs3.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime = rs3.getString("START_TIME");
										String endTime = rs3.getString("END_TIME");

										String First_UPN = rs3.getString("FIRSTUPN");
										String Second_UPN = rs3.getString("SECONDUPN");

										String First_Ip_Address = rs3.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address = rs3.getString("SECOND_IP_ADDRESS");
										String Conference_id = rs3.getString("CONFERENCE_ID");
										String Stream_id = rs3.getString("STREAM_ID");
										int Poor_count = rs3.getInt("VIDEO_POOR_STREAM_COUNT");

										String Call_Type = rs3.getString("Call_Type");
										String Participants = rs3.getString("Participants");
										String Participants_id = rs3.getString("Participants_ID");
										String caller_Id = rs3.getString("Caller_ID");
										String Caller_Display_Name = rs3.getString("Caller_Display_Name");
										String callee_Id = rs3.getString("Callee_ID");
										String callee_Display_Name = rs3.getString("Callee_Display_Name");

										int videoPoorDueToLocalFrameLoss = rs3.getInt("Video_Poor_Due_To_Frame_Loss_Percentage_Avg_Count");
										int videoPoorDueToFrameRate = rs3.getInt("Video_Poor_Due_To_Frame_Rate_Avg_Count");
										int videoPoorDueToFecplr = rs3.getInt("Video_Poor_Due_ToFECPLRCount");

										// Duration example for a whole minute: 60000 ms gives
										// diffSec 0 and the text 1.
										Date date1 = dateFormat.parse(startTime);
										Date date2 = dateFormat.parse(endTime);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;

										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN == null || First_UPN.equalsIgnoreCase("")){

											First_UPN = "Not Available";
										}
										if(Second_UPN == null || Second_UPN.equalsIgnoreCase("")){

											Second_UPN = "Not Available";
										}

										String tooltip ="";

										if(videoPoorDueToLocalFrameLoss>0)
										{
											tooltip = tooltip + "High video local frame loss,";
										}
										if(videoPoorDueToFrameRate>0)
										{
											tooltip = tooltip + "High video frame rate,";
										}
										if(videoPoorDueToFecplr>0)
										{
											tooltip = tooltip + "High video post FECPLR,";
										}

										if(!tooltip.isEmpty())
										{
											tooltip = tooltip.substring(0, tooltip.length()-1);
										}

										// Poor row, tooltip last.
										arrPoorStStrms.add("-~!~" +"-~!~"+startTime+ "~!~" + endTime + "~!~" + First_UPN+ "~!~" + Second_UPN + "~!~" + time + "~!~" + First_Ip_Address + "~!~" + Second_Ip_Address+"~!~" + Conference_id+"~!~" + Stream_id + "~!~" + Poor_count + "~!~" + Call_Type + "~!~" + Participants + "~!~" + Participants_id+ "~!~" + caller_Id+ "~!~" + Caller_Display_Name+ "~!~"+callee_Id + "~!~"+callee_Display_Name+ "~!~" +tooltip);
									}

									PreparedStatement goodStCount = conn.prepareStatement("SELECT SUM(VIDEO_GOOD_STREAM_COUNT) as totalGoodStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 ");
									ResultSet rs4 = goodStCount.executeQuery();
									while(rs4.next())
									{
										goodStreams += rs4.getInt("totalGoodStreamsCount");
									}

									/********* SELECTING THE STREAMS THAT ARE GOOD **********/

									PreparedStatement goodStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_GOOD_STREAM_COUNT >0 "+ limitStrmNum );

									// Good listing under the good limit.
									ResultSet rs5 = goodStQuery.executeQuery();

									while(rs5.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime1 = rs5.getString("START_TIME");
										String endTime1 = rs5.getString("END_TIME");

										String First_UPN1 = rs5.getString("FIRSTUPN");
										String Second_UPN1 = rs5.getString("SECONDUPN");

										String First_Ip_Address1 = rs5.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address1 = rs5.getString("SECOND_IP_ADDRESS");
										String Conference_id1 = rs5.getString("CONFERENCE_ID");
										String Stream_id1 = rs5.getString("STREAM_ID");
										int good_count = rs5.getInt("VIDEO_GOOD_STREAM_COUNT");
										String Call_Type1 = rs5.getString("Call_Type");
										String Participants1 = rs5.getString("Participants");
										String Participants_id1 = rs5.getString("Participants_ID");
										String caller_Id1 = rs5.getString("Caller_ID");
										String callee_Id1 = rs5.getString("Callee_ID");
										String Caller_Display_Name1 = rs5.getString("Caller_Display_Name");
										String callee_Display_Name1 = rs5.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime1);
										Date date2 = dateFormat.parse(endTime1);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;

										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN1 == null || First_UPN1.equalsIgnoreCase("")){

											First_UPN1 = "Not Available";
										}
										if(Second_UPN1 == null || Second_UPN1.equalsIgnoreCase("")){

											Second_UPN1 = "Not Available";
										}

										arrGoodStStrms.add("-~!~"+"-~!~" +startTime1+ "~!~" + endTime1 + "~!~" + First_UPN1+ "~!~" + Second_UPN1 + "~!~" + time + "~!~" + First_Ip_Address1 + "~!~" + Second_Ip_Address1+"~!~" + Conference_id1+"~!~" + Stream_id1 + "~!~" + good_count + "~!~" + Call_Type1 + "~!~" + Participants1 + "~!~" + Participants_id1+ "~!~" + caller_Id1+ "~!~" + Caller_Display_Name1+ "~!~" + callee_Id1 +"~!~"+callee_Display_Name1+ "~!~"  );

									}

									PreparedStatement unClassifiedStCount = conn.prepareStatement("SELECT SUM(VIDEO_UNCLASSIFIED_STREAM_COUNT) as totalUnclassifiedStreamsCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");
									ResultSet rs6 = unClassifiedStCount.executeQuery();
									while(rs6.next())
									{
										unclassifiedStreams += rs6.getInt("totalUnclassifiedStreamsCount");

									}

									/********* SELECTING THE STREAMS THAT ARE UNCLASSIFIED **********/

									PreparedStatement unclassifiedStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_UNCLASSIFIED_STREAM_COUNT >0 ");

									// Unclassified listing, with no limit.
									ResultSet rs7 = unclassifiedStQuery.executeQuery();
									while(rs7.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime2 = rs7.getString("START_TIME");
										String endTime2 = rs7.getString("END_TIME");

										String First_UPN2 = rs7.getString("FIRSTUPN");
										String Second_UPN2 = rs7.getString("SECONDUPN");

										String First_Ip_Address2 = rs7.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address2 = rs7.getString("SECOND_IP_ADDRESS");
										String Conference_id2 = rs7.getString("CONFERENCE_ID");
										String Stream_id2 = rs7.getString("STREAM_ID");
										int unclassified_count = rs7.getInt("VIDEO_UNCLASSIFIED_STREAM_COUNT");
										String Call_Type2 = rs7.getString("Call_Type");
										String Participants2 = rs7.getString("Participants");
										String Participants_id2 = rs7.getString("Participants_ID");
										String caller_Id2= rs7.getString("Caller_ID");
										String Caller_Display_Name2 = rs7.getString("Caller_Display_Name");
										String callee_Id2 = rs7.getString("Callee_ID");
										String callee_Display_Name2 = rs7.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime2);
										Date date2 = dateFormat.parse(endTime2);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN2 == null || First_UPN2.equalsIgnoreCase("")){

											First_UPN2 = "Not Available";
										}
										if(Second_UPN2 == null || Second_UPN2.equalsIgnoreCase("")){

											Second_UPN2 = "Not Available";
										}

										arrUnknStStrms.add("-~!~"+"-~!~" +startTime2+ "~!~" + endTime2 + "~!~" + First_UPN2+ "~!~" + Second_UPN2 + "~!~" + time + "~!~" + First_Ip_Address2 + "~!~" + Second_Ip_Address2+"~!~" + Conference_id2+"~!~" + Stream_id2 + "~!~" + unclassified_count + "~!~" + Call_Type2 + "~!~" + Participants2 + "~!~" + Participants_id2+ "~!~" + caller_Id2+ "~!~" + Caller_Display_Name2+ "~!~" + callee_Id2 + "~!~"+callee_Display_Name2+ "~!~"  );

									}

									/*****************Post FECPLR**********************/

									PreparedStatement postFecplrCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TOFECPLRCOUNT) as totalVideoFECPLRCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
									// FECPLR count for this stream id.
									ResultSet rs8 = postFecplrCount.executeQuery();
									while(rs8.next())
									{
										fecplrTotal += rs8.getInt("totalVideoFECPLRCount") ;
									}

									PreparedStatement fecplrStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TOFECPLRCOUNT >0 ");
									ResultSet rs9= fecplrStQuery.executeQuery();
									while(rs9.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime3 = rs9.getString("START_TIME");
										String endTime3 = rs9.getString("END_TIME");

										String First_UPN3 = rs9.getString("FIRSTUPN");
										String Second_UPN3 = rs9.getString("SECONDUPN");

										String First_Ip_Address3 = rs9.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address3 = rs9.getString("SECOND_IP_ADDRESS");
										String Conference_id3 = rs9.getString("CONFERENCE_ID");
										String Stream_id3 = rs9.getString("STREAM_ID");
										int fecplr_count = rs9.getInt("VIDEO_POOR_DUE_TOFECPLRCOUNT");
										String Call_Type3 = rs9.getString("Call_Type");
										String Participants3 = rs9.getString("Participants");
										String Participants_id3 = rs9.getString("Participants_ID");
										String caller_Id3 = rs9.getString("Caller_ID");
										String Caller_Display_Name3= rs9.getString("Caller_Display_Name");
										String callee_Id3 = rs9.getString("Callee_ID");
										String callee_Display_Name3 = rs9.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime3);
										Date date2 = dateFormat.parse(endTime3);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN3 == null || First_UPN3.equalsIgnoreCase("")){

											First_UPN3 = "Not Available";
										}
										if(Second_UPN3 == null || Second_UPN3.equalsIgnoreCase("")){

											Second_UPN3 = "Not Available";
										}

										postFecplrStrms.add("-~!~"+"-~!~" +startTime3+ "~!~" + endTime3 + "~!~" + First_UPN3+ "~!~" + Second_UPN3 + "~!~" + time + "~!~" + First_Ip_Address3 + "~!~" + Second_Ip_Address3+"~!~" + Conference_id3+"~!~" + Stream_id3 + "~!~" + fecplr_count + "~!~" + Call_Type3 + "~!~" + Participants3 + "~!~" + Participants_id3+ "~!~" + caller_Id3+ "~!~" + Caller_Display_Name3+ "~!~" + callee_Id3 + "~!~"+callee_Display_Name3+ "~!~"  );

									}

									PreparedStatement frameLossPercentCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT) as totalVideoFrameLossPercentCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
									ResultSet rs81 = frameLossPercentCount.executeQuery();
									while(rs81.next())
									{
										frameLossTotal += rs81.getInt("totalVideoFrameLossPercentCount") ;
									}

									// Frame-loss cause listing, with no limit.
									PreparedStatement frameLossStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT >0 ");
									ResultSet rs91= frameLossStQuery.executeQuery();
									while(rs91.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime4 = rs91.getString("START_TIME");
										String endTime4 = rs91.getString("END_TIME");

										String First_UPN4 = rs91.getString("FIRSTUPN");
										String Second_UPN4 = rs91.getString("SECONDUPN");

										String First_Ip_Address4 = rs91.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address4 = rs91.getString("SECOND_IP_ADDRESS");
										String Conference_id4 = rs91.getString("CONFERENCE_ID");
										String Stream_id4 = rs91.getString("STREAM_ID");
										int frameLoss_count = rs91.getInt("VIDEO_POOR_DUE_TO_FRAME_LOSS_PERCENTAGE_AVG_COUNT");
										String Call_Type4 = rs91.getString("Call_Type");
										String Participants4 = rs91.getString("Participants");
										String Participants_id4 = rs91.getString("Participants_ID");
										String caller_Id4 = rs91.getString("Caller_ID");
										String Caller_Display_Name4= rs91.getString("Caller_Display_Name");
										String callee_Id4 = rs91.getString("Callee_ID");
										String callee_Display_Name4 = rs91.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime4);
										Date date2 = dateFormat.parse(endTime4);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN4 == null || First_UPN4.equalsIgnoreCase("")){

											First_UPN4 = "Not Available";
										}
										if(Second_UPN4 == null || Second_UPN4.equalsIgnoreCase("")){

											Second_UPN4 = "Not Available";
										}

										frameLossStrms.add("-~!~"+"-~!~" +startTime4+ "~!~" + endTime4 + "~!~" + First_UPN4+ "~!~" + Second_UPN4 + "~!~" + time + "~!~" + First_Ip_Address4 + "~!~" + Second_Ip_Address4+"~!~" + Conference_id4+"~!~" + Stream_id4 + "~!~" + frameLoss_count + "~!~" + Call_Type4 + "~!~" + Participants4 + "~!~" + Participants_id4+ "~!~" + caller_Id4+ "~!~" + Caller_Display_Name4+ "~!~" + callee_Id4+ "~!~" +callee_Display_Name4+ "~!~" );

									}

									PreparedStatement frameRateAvgCount = conn.prepareStatement("SELECT SUM(VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT) as totalVideoFrameRateAvgCount FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
									ResultSet rs82 = frameRateAvgCount.executeQuery();
									while(rs82.next())
									{
										frameRateTotal += rs82.getInt("totalVideoFrameRateAvgCount") ;
									}

									// Frame-rate cause listing, with no limit.
									PreparedStatement frameRateAvgCountStQuery= conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT >0 ");
									ResultSet rs92= frameRateAvgCountStQuery.executeQuery();
									while(rs92.next())
									{
										DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										String startTime5= rs92.getString("START_TIME");
										String endTime5 = rs92.getString("END_TIME");

										String First_UPN5 = rs92.getString("FIRSTUPN");
										String Second_UPN5 = rs92.getString("SECONDUPN");

										String First_Ip_Address5 = rs92.getString("FIRST_IP_ADDRESS");
										String Second_Ip_Address5 = rs92.getString("SECOND_IP_ADDRESS");
										String Conference_id5 = rs92.getString("CONFERENCE_ID");
										String Stream_id5 = rs92.getString("STREAM_ID");
										int frameRate_count = rs92.getInt("VIDEO_POOR_DUE_TO_FRAME_RATE_AVG_COUNT");
										String Call_Type5 = rs92.getString("Call_Type");
										String Participants5 = rs92.getString("Participants");
										String Participants_id5 = rs92.getString("Participants_ID");
										String caller_Id5 = rs92.getString("Caller_ID");
										String Caller_Display_Name5= rs92.getString("Caller_Display_Name");
										String callee_Id5 = rs92.getString("Callee_ID");
										String callee_Display_Name5 = rs92.getString("Callee_Display_Name");

										Date date1 = dateFormat.parse(startTime5);
										Date date2 = dateFormat.parse(endTime5);
										long duration  = date2.getTime() - date1.getTime();
										long diffSec = (duration / 1000) %60;

										double diffMin = TimeUnit.MILLISECONDS.toMinutes(duration);
										double diffSecTmp = (double)(0.01 * (double)diffSec);
										String time;
										if(diffSecTmp == 0){

											time = Long.toString(Math.round(diffMin));

										}
										else
										{
											time = String.format("%.2f", diffMin + diffSecTmp);
										}

										if(First_UPN5 == null || First_UPN5.equalsIgnoreCase("")){

											First_UPN5 = "Not Available";
										}
										if(Second_UPN5 == null || Second_UPN5.equalsIgnoreCase("")){

											Second_UPN5 = "Not Available";
										}

										frameRateStrms.add("-~!~"+"-~!~" +startTime5+ "~!~" + endTime5 + "~!~" + First_UPN5+ "~!~" + Second_UPN5 + "~!~" + time + "~!~" + First_Ip_Address5 + "~!~" + Second_Ip_Address5+"~!~" + Conference_id5+"~!~" + Stream_id5 + "~!~" + frameRate_count + "~!~" + Call_Type5 + "~!~" + Participants5 + "~!~" + Participants_id5+ "~!~" + caller_Id5+ "~!~" + Caller_Display_Name5+ "~!~" + callee_Id5+ "~!~" +callee_Display_Name5+ "~!~" );

									}

									PreparedStatement postFecplr = conn.prepareStatement("SELECT SUM(AVG_VIDEO_POSTFECPLR) as totalVideoAvgPostFECPLR FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_POSTFECPLR  >0 ");
									ResultSet rs10 = postFecplr.executeQuery();
									while(rs10.next())
									{
										postFecplrTotal += rs10.getInt("totalVideoAvgPostFECPLR") ;
									}
									/*****************Frame Loss Percentage**********************/
									PreparedStatement frameLossPercentStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_FRAME_LOSS_PERCENT) as totalVideoFrameLossPercent FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_FRAME_LOSS_PERCENT >0 ");
									// Averaged frame-loss percent, later divided by 100.
									ResultSet rs11 = frameLossPercentStmt.executeQuery();
									while(rs11.next())
									{
										frameLossPercentTotal += rs11.getInt("totalVideoFrameLossPercent") ;
									}

									/*****************Received Frame Rate**********************/
									PreparedStatement recFrameRateStmt = conn.prepareStatement("SELECT SUM(AVG_VIDEO_REC_FRAME_RATE_AVG) as totalVideoRecFrameRate FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_REC_FRAME_RATE_AVG >0 ");
									ResultSet rs12 = recFrameRateStmt.executeQuery();
									while(rs12.next())
									{
										recFrameRateTotal += rs12.getInt("totalVideoRecFrameRate") ;
									}
									/*****************Low Frame Rate Calls**********************/
									PreparedStatement lowFrameRateCalls = conn.prepareStatement("SELECT SUM(AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT) as totalVideoLowFrameCallRate FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_LOW_FRAME_RATE_CALL_PERCENT >0 ");
									// Low-frame-rate call percentage, which shares its total with
									// packet loss.
									ResultSet rs13 = lowFrameRateCalls.executeQuery();
									while(rs13.next())
									{
										lowFrameAndPacketLossTotal += rs13.getInt("totalVideoLowFrameCallRate") ;
									}
									/*****************PacketLoss Rate**********************/
									PreparedStatement poorStCount1 = conn.prepareStatement("SELECT SUM(AVG_VIDEO_PACKET_LOSS_RATE) as totalVideoPacketLossRate FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_PACKET_LOSS_RATE >0 ");
									ResultSet rs14 = poorStCount1.executeQuery();
									while(rs14.next())
									{
										lowFrameAndPacketLossTotal += rs14.getInt("totalVideoPacketLossRate") ;
									}
									/*****************Capability DEfecit Percent**********************/
									PreparedStatement capabilityPercent = conn.prepareStatement("SELECT SUM(AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT) as totalCapabilityPercent FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_Id+"' and AVG_VIDEO_DYNAMIC_CAPABILITY_PERCENT >0 ");
									// Capability percent sum.
									ResultSet rs15 = capabilityPercent.executeQuery();
									while(rs15.next())
									{
										capabilityTotal += rs15.getInt("totalCapabilityPercent") ;
									}

								}

								/******************Deleting the records******************/

								PreparedStatement selectStatement = conn.prepareStatement("SELECT * FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"'");
								// Stream ids are read from staging before it is emptied.
								ResultSet rstemp = selectStatement.executeQuery();

								while(rstemp.next())
								{
									String Stream_id_New = rstemp.getString("Stream_Id");

									// Deletes the main-table rows for each staged stream id.
									PreparedStatement delStmt = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE where TENANT_NAME='"+tenantName+"' and Stream_Id ='"+Stream_id_New+"'");
									int rs17 = delStmt.executeUpdate();
								}
								// Clears the plain staging rows last.
								PreparedStatement delStmtA = conn.prepareStatement("DELETE FROM MTM_VIDEO_PERFORMANCE_TEMP where TENANT_NAME='"+tenantName+"'");
								int rs18 = delStmtA.executeUpdate();

								// Poor share of all streams, as a percentage.
								double poorPercent = poorStreams/totalStreams * 100;

								MeasureList.add(totalStreams);
								MeasureList.add(fecplrTotal);
								MeasureList.add(frameLossTotal);
								MeasureList.add(frameRateTotal);
								MeasureList.add(poorStreams);
								MeasureList.add(goodStreams);
								MeasureList.add(unclassifiedStreams);
								MeasureList.add(poorPercent);
								MeasureList.add(postFecplrTotal / 100);
								MeasureList.add(frameLossPercentTotal / 100);
								MeasureList.add(recFrameRateTotal);
								MeasureList.add(lowFrameAndPacketLossTotal/100);
								MeasureList.add(emptyPercent/100);
								MeasureList.add(capabilityTotal);

								// Hands over the fourteen measures after cleanup.
								addNewMeasure(MeasureList);

								// Attaches each non-empty detail list under its key.
								if(!arrUnknStStrms.isEmpty())
								{
									hshmap.put("videoUnclassifiedStreamCount", arrUnknStStrms);
								}
								if(!arrPoorStStrms.isEmpty())
								{
									hshmap.put("videoPoorStreamCount", arrPoorStStrms);
								}
								if(!arrGoodStStrms.isEmpty())
								{
									hshmap.put("videoGoodStreamCount", arrGoodStStrms);
								}
								if(!postFecplrStrms.isEmpty())
								{
									hshmap.put("videoPoorDueToVideoPostFecplrCount", postFecplrStrms);
								}
								if(!frameLossStrms.isEmpty())
								{
									hshmap.put("videoPoorDueToVideoLocalFrameLossPercentageAvgCount", frameLossStrms);
								}
								if(!frameRateStrms.isEmpty())
								{
									hshmap.put("videoPoorDueToVideoFrameRateAvgCount", frameRateStrms);
								}

							}

							else
							{

								// No rows copied, so the branch logs at INFO and reports fourteen
								// zeros.
								logToErrorFile("INFO",entity,"[MTMWHVideoStreamsTest][No Record is available in the Video Streams Table]");

								MeasureList.add(totalStreams);
								MeasureList.add(fecplrTotal);
								MeasureList.add(frameLossTotal);
								MeasureList.add(frameRateTotal);
								MeasureList.add(poorStreams);
								MeasureList.add(goodStreams);
								MeasureList.add(unclassifiedStreams);
								// empty sits in the poor-percent slot and is 0.
								MeasureList.add(empty);
								MeasureList.add(postFecplrTotal);
								MeasureList.add(frameLossPercentTotal);
								MeasureList.add(recFrameRateTotal);
								MeasureList.add(lowFrameAndPacketLossTotal);
								MeasureList.add(emptyPercent);
								MeasureList.add(capabilityTotal);
								addNewMeasure(MeasureList);
							}
						}
					}
				}

				catch (SQLException e)
				{
					// Any statement failure inside the flows ends up here, and the log line always
					// names a missing table and the webhook service. Because every SQL step comes
					// before addNewMeasure, no measures are added for this pass.
					logToErrorFile("ERROR",entity,"[MTMWHVideoStreamsTest][computeMeasures()] Table is not created."+ "Please check if Webhook Service is running");

					// The stack trace goes to standard error in addition to the error-file entry.
					e.printStackTrace();
				}

				finally {

					// Runs whenever the inner try was entered, closing the connection opened at
					// the start of this pass.
					if (conn != null) {
						try {
							conn.close();
						} catch (SQLException e) {
							// A failure while closing is only printed to standard error, not
							// written to the error file.
							e.printStackTrace();
						}
					}
				}

			}
		}
		catch(Exception e)
		{
			// Catches the getConnection failure, ParseException from the date formats and any
			// runtime exception, printing the trace first.
			e.printStackTrace();
			// The same webhook-service text is logged for every exception that reaches this
			// handler, including date parse failures.
			logToErrorFile("ERROR",entity,"[MTMWHVideoStreamsTest][computeMeasures()] " + "Please check if Webhook Service is running");
		}

	}
}
