/*
 * Turns the network-quality rows held in a local H2 database into eight summed measures for one
 * tenant, plus one text record per qualifying jitter row. The constructor reads the Show_Top_N_DD
 * and Tenant_Name parameters. computeMeasures picks a table pair: the _DOMAIN pair when
 * fetchdomains is non-empty, the plain pair otherwise. It works through a staging table: if the
 * staging table already holds rows for the tenant, it processes them; otherwise it first copies
 * the tenant's rows in from the main table. For each staged row it runs seven SUM queries and one
 * detail query, deletes the matching main-table rows by Stream_Id, clears the staging rows, and
 * passes the totals to addNewMeasure. The jitter records are collected in hshmap under
 * "AvrgJitter", and freeTest and every run reset that map.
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
 * Each computeMeasures call opens its own connection and keeps its running totals in locals, so
 * only hshmap and the parameter fields carry state from one call to the next.
 */
public class MTMWHNetQtySmyTest extends GenericTest
{
  EgUtilities egUtil = EgUtilities.createInstance();
  O365Util util = O365Util.getInstance();
  /**
   * Holds the trimmed Tenant_Name parameter, or "none" when the parameter is missing, blank or
   * itself "none". Every SQL statement in computeMeasures filters on this value, so one run only
   * ever reads or deletes rows of this tenant.
   */
  String tenantName = "none";
  /**
   * Maps "AvrgJitter" to the detail records of the latest run. computeMeasures replaces it with a
   * new empty map at the start of each run, so records never carry over between runs, and it only
   * adds the key when at least one detail row was read.
   */
  HashMap<String, ArrayList<String>> hshmap;
  boolean isteamsenabled = false;
  String rptETimandUPN = "none";
  /**
   * Raw Show_Top_N_DD parameter as returned, possibly null or empty; only the constructor reads
   * it.
   */
  String shwTopNDD = "";
  /**
   * Normalised form of the parameter that computeMeasures tests: "none", "all" in any letter case,
   * or a count string bound into a LIMIT clause.
   */
  String showTopNDD = "";
  /**
   * Chooses the table pair. A non-empty value selects MTM_NETWORK_QUALITY_DOMAIN and its _TEMP
   * table; an empty value selects MTM_NETWORK_QUALITY and MTM_NETWORK_QUALITY_TEMP. It starts as
   * an empty string.
   */
  String fetchdomains = "";

  /**
   * Drops the detail records of the previous run by swapping in an empty map, without touching the
   * parameter fields.
   */
  @Override
  public void freeTest(){
    hshmap = new HashMap<>();
  }

  /**
   * Reads the parameters once. After it runs, tenantName and showTopNDD are both non-null, which
   * is what computeMeasures relies on when it calls trim and equalsIgnoreCase on them without a
   * null check of its own.
   */
  public MTMWHNetQtySmyTest(String[] args)
  {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    needAgentlessDD = true;
    shwTopNDD = getValueForParam("Show_Top_N_DD");

    // A missing or empty value becomes "none", which turns the detail query into LIMIT 0. Any
    // other value is kept trimmed, so " 10 " becomes "10". A value made only of spaces passes this
    // check, trims to an empty string, and then reaches the LIMIT ? branch in computeMeasures.
    if (shwTopNDD == null || shwTopNDD.equals(""))
      showTopNDD = "none";
    else
      showTopNDD = shwTopNDD.trim();

    tenantName = getValueForParam("Tenant_Name");
    // Null, blank and the literal "none" in any letter case all collapse to "none", the marker
    // computeMeasures treats as having no tenant.
    if ((tenantName == null) || (tenantName.trim().length() <= 0) || (tenantName.trim().equalsIgnoreCase("none"))) {
      tenantName = "none";
    }
    else {
      tenantName = tenantName.trim();
    }
  }

  /**
   * The hashtable argument is not read here. With no tenant set, the method returns without
   * measures. Otherwise each of its six success paths ends in exactly one addNewMeasure call with
   * eight values.
   */
  @Override
  public void computeMeasures(Hashtable hashtable)
  {
    Connection connection = null;
    try
    {
      // Repeats the constructor's check, so a tenant of "none" stops here: it writes an error log,
      // reports no measures, and opens no database connection.
      if (this.tenantName == null || this.tenantName.trim().length() <= 0 || this.tenantName.trim().equalsIgnoreCase("none")){
        logToErrorFile("ERROR", this.entity, "[" + this.reportingName + "] Please provide valid tenant name - " + this.tenantName);
        return;
      }

      // If the environment variable is unset, string concatenation turns the missing value into
      // the text "null", and the database path begins with "null/".
      String eg_install = System.getenv("EGURKHA_INSTALL_DIR");
      // In H2, DB_CLOSE_ON_EXIT=FALSE stops the database from being closed by the JVM shutdown
      // hook, and AUTO_SERVER=TRUE lets several processes open the same database file at the same
      // time.
      String dbUrl = "jdbc:h2:file:" + eg_install+"/Webhooks/DB/eGWebhooks;DB_CLOSE_ON_EXIT=FALSE;AUTO_SERVER=TRUE";
      String dbUserName = "eGWebHooksO365";
      String dbPassword = "<DB_PASSWORD>";
      // This call sits outside the inner try. A connection failure therefore skips the
      // SQLException handler and its finally, and is caught by the outer catch with connection
      // still null.
      connection = DriverManager.getConnection(dbUrl, dbUserName, dbPassword);

      // Running totals across all staged rows. Each starts at zero, so when nothing is staged or
      // copied, all eight reported measures are 0.0.
      double audioDegradationTotal = 0.0;
      double jitterTotal = 0.0;
      double maxJitterTotal = 0.0;
      double packetLossTotal = 0.0;
      double maxPacketLossTotal = 0.0;
      double concealedTotal = 0.0;
      double maxRttTotal = 0.0;
      double avgRttTotal = 0.0;
      // Detail records from every detail query of the run accumulate here, across all streams,
      // before being stored in hshmap.
      ArrayList<String> jitterlist= new ArrayList<String>();
      hshmap = new HashMap<>();
      // Receives the eight totals in a fixed order before the single addNewMeasure call.
      ArrayList measures = new ArrayList();
      String limitClause="";
      // value bound to the LIMIT parameter, null when the clause has no parameter
      String topNLimit = null;

      // The mode is chosen case-insensitively. "none" gives LIMIT 0, so the detail query returns
      // no rows. "all" appends a blank, so every matching row is returned. Any other value, such
      // as "5", gives LIMIT ? with "5" bound as parameter 3. The limit applies to each detail
      // query, and one runs per staged row, so with 3 staged rows and "5" up to 15 records can be
      // built.
      if (showTopNDD.equalsIgnoreCase("none"))
            limitClause="LIMIT 0";
      else if (showTopNDD.equalsIgnoreCase("all"))
            limitClause=" ";
      else {
            // The count is bound as a string and converted by the database. Text that is not a
            // number makes the detail query fail when it executes, which lands in the SQLException
            // handler.
            limitClause="LIMIT ?";
            topNLimit = showTopNDD;
      }

      // Any SQLException from a query in this block goes to the handler below. Other exceptions,
      // such as a timestamp that fails to parse, pass on to the outer catch. The finally closes
      // the connection in both cases.
      try{
        // A non-empty fetchdomains routes the run to the _DOMAIN tables. The else branch further
        // down repeats the same three paths on the plain tables.
        if(!fetchdomains.isEmpty()){
          // Only whether any staged row exists matters here. If an earlier run copied rows into
          // the staging table and stopped before clearing them, those rows are processed now, and
          // no new rows are copied in on this run.
          String query1 = "SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? ";
          PreparedStatement pststmt1 = connection.prepareStatement( query1 );
          pststmt1.setString(1, this.tenantName);
          if (pststmt1.executeQuery().next())
          {
            // Each row of the staging table drives one round of queries, keyed by that row's
            // Stream_Id.
            String query = "SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=?";
            PreparedStatement pststmt = connection.prepareStatement( query );
            pststmt.setString(1, this.tenantName);
            ResultSet rs = pststmt.executeQuery();

            // The loop runs once per staged row, not once per distinct Stream_Id. A Stream_Id
            // shared by k rows therefore has each of its sums added k times and its detail rows
            // read k times.
            while (rs.next()) {
              String streamId = rs.getString( "Stream_Id" );

              //Audio degradation
              String audioQuery="SELECT SUM(AVERAGE_AUDIO_DEGRADATION) as totalAverageAudDgtn FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =?  and AVERAGE_AUDIO_DEGRADATION >0.0";
              // SUM skips rows whose value is not above 0.0. When no row qualifies, SUM yields SQL
              // NULL, which getInt reads as 0, leaving the running total unchanged.
              PreparedStatement pststmt0 = connection.prepareStatement(audioQuery);
              pststmt0.setString(1, this.tenantName);
              pststmt0.setString(2, streamId);
              ResultSet rs0 = pststmt0.executeQuery();
              while (rs0.next()) {
                // The sum is read with getInt, so any fractional part of the database sum is lost
                // before it is added to the double total.
                audioDegradationTotal=audioDegradationTotal+rs0.getInt("totalAverageAudDgtn");
              }

              //Average jitter
              String jitterQuery="SELECT SUM(AVERAGE_JITTER) as totalAvrgJitterCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER > 0.0 ";
              // Uses the same positive-only filter as the jitter detail query below, so the jitter
              // total and the records cover the same rows unless a limit cuts the records short.
              PreparedStatement pststmt00 = connection.prepareStatement(jitterQuery);
              pststmt00.setString(1, this.tenantName);
              pststmt00.setString(2, streamId);
              ResultSet rs00 = pststmt00.executeQuery();
              while (rs00.next()) {
                jitterTotal=jitterTotal+rs00.getInt("totalAvrgJitterCount");
              }

              //Jitter Details
              String jitterDetailsQuery="SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER >0.0  "+limitClause;
              // Fetches the individual positive-jitter rows of this stream and appends
              // limitClause. With LIMIT 0 the query still runs but yields nothing.
              PreparedStatement pststmt11 = connection.prepareStatement(jitterDetailsQuery);
              pststmt11.setString(1, this.tenantName);
              pststmt11.setString(2, streamId);
              // Parameter 3 exists only in the LIMIT ? form. Under JDBC, binding an index that the
              // statement has no placeholder for raises a SQLException, so the "none" and "all"
              // modes must skip this call.
              if (topNLimit != null) {
                pststmt11.setString(3, topNLimit);
              }
              ResultSet rs11 = pststmt11.executeQuery();
              while (rs11.next()) {
                String startTime = rs11.getString("START_TIME");
                String endTime = rs11.getString("END_DATE_TIME");
                String firstUpn = rs11.getString("FIRSTUPN");
                String secondUpn = rs11.getString("SECONDUPN");
                String ipAddress1 = rs11.getString("FIRST_IP_ADDRESS");
                String ipAddress2 = rs11.getString("SECOND_IP_ADDRESS");
                String callRecordId = rs11.getString("CALL_RECORD_ID");
                String rowStreamId = rs11.getString("STREAM_ID");
                // The jitter value shown in the record is read as an int, so a stored fractional
                // jitter loses its fraction in the record.
                int avgJitter = rs11.getInt("AVERAGE_JITTER");
                String callType = rs11.getString("CALLTYPE");
                String participantsDisplayName = rs11.getString("PARTICIPANTS");
                String participantsId = rs11.getString("PARTICIPANTSID");
                String callerId = rs11.getString("CALLERID");
                String callerDisplayName = rs11.getString("CALLERDISPLAY_NAME");
                String calleeId = rs11.getString("CALLEEID");
                String calleeDisplayName = rs11.getString("CALLEEDISPLAY_NAME");
                // A new formatter is built for each row. Both timestamps must match this pattern;
                // a value that does not parse throws ParseException, which ends the run through
                // the outer catch before the staging rows are cleared.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = dateFormat.parse(startTime);
                Date endDate = dateFormat.parse(endTime);

                // in milliseconds
                long diff = endDate.getTime() - startDate.getTime();

                // Worked example: an end 125 seconds after the start gives diff 125000,
                // diffSeconds 125 % 60 = 5 and diffMinutes 2.0, so minutesToAdd is 0.05 and the
                // duration text is "2.05". At exactly 120 seconds, diffSeconds is 0 and the text
                // is "2".
                long diffSeconds = diff / 1000 % 60;
                // toMinutes truncates, so 119 seconds counts as 1 minute. The remaining 59 seconds
                // come back through diffSeconds, and the duration text is "1.59".
                double diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                // duration is shown as minutes with the seconds as hundredths, i.e. 1 sec = 0.01
                double minutesToAdd = (diffSeconds * 0.01);
                String durationInMinutes;
                // Whole-minute durations print with no decimals. Any other duration gets two
                // decimals from String.format, which uses the default locale's decimal separator.
                if(minutesToAdd == 0.00)
                {
                  durationInMinutes=Long.toString(Math.round(diffMinutes));
                }
                else
                {
                  durationInMinutes=String.format("%.2f",(diffMinutes+minutesToAdd));
                }

                // An empty or missing UPN becomes "Not Available". Other text fields that are SQL
                // NULL are concatenated into the record as the four letters "null".
                if( firstUpn == null || firstUpn.equalsIgnoreCase("") )
                {
                  firstUpn = "Not Available";
                }

                if( secondUpn == null || secondUpn.equalsIgnoreCase("") )
                {
                  secondUpn = "Not Available";
                }

                // Builds one record of 19 fields joined by "~!~". The fields are: two literal "-"
                // fields, start and end time, the two UPNs, the duration, both IP addresses, call
                // record id, stream id, average jitter, call type, participant names, participant
                // ids, caller id, caller name, callee id and callee name. Fields are identified
                // only by position, so a value that itself contains "~!~" shifts every field after
                // it.
                String audio = "-" + "~!~" + "-" + "~!~" + startTime + "~!~" + endTime + "~!~" + firstUpn + "~!~" + secondUpn +
                "~!~" + durationInMinutes + "~!~" + ipAddress1 + "~!~" + ipAddress2 + "~!~" + callRecordId
                +"~!~" + rowStreamId+ "~!~" + avgJitter+ "~!~" + callType+ "~!~" + participantsDisplayName+ "~!~" + participantsId
                + "~!~" + callerId + "~!~" + callerDisplayName+ "~!~" + calleeId + "~!~" + calleeDisplayName ;
                jitterlist.add(audio);
              }

              //Max jitter
              String maxJitterQuery="SELECT SUM(MAX_JITTER) as totalMaxmJitterCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_JITTER > 0.0 ";
              // Adds this stream's positive MAX_JITTER values to the third measure, under the same
              // NULL-as-zero rule as the other sums.
              PreparedStatement pststmt3 = connection.prepareStatement(maxJitterQuery);
              pststmt3.setString(1, this.tenantName);
              pststmt3.setString(2, streamId);
              ResultSet rs3 = pststmt3.executeQuery();
              while (rs3.next()) {
                maxJitterTotal=maxJitterTotal+rs3.getInt("totalMaxmJitterCount");
              }

              //avg packet loss
              String avgPacketLossQuery="SELECT SUM(AVERAGE_PACKET_LOSS_RATE) as totalAvrgPtLsRtCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_PACKET_LOSS_RATE > 0.0 ";
              // Summed into the fourth measure; this path later divides it by 100 before
              // reporting.
              PreparedStatement pststmt31 = connection.prepareStatement(avgPacketLossQuery);
              pststmt31.setString(1, this.tenantName);
              pststmt31.setString(2, streamId);
              ResultSet rs31 = pststmt31.executeQuery();
              while (rs31.next()) {
                packetLossTotal=packetLossTotal+rs31.getInt("totalAvrgPtLsRtCount");
              }

              //Max packet loss
              String maxPacketLossQuery="SELECT SUM(MAX_PACKET_LOSS_RATE) as totalMaxPtLsRteCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_PACKET_LOSS_RATE > 0.0 ";
              // Summed into the fifth measure, which this path also divides by 100.
              PreparedStatement pststmt33 = connection.prepareStatement(maxPacketLossQuery);
              pststmt33.setString(1, this.tenantName);
              pststmt33.setString(2, streamId);
              ResultSet rs33 = pststmt33.executeQuery();
              while (rs33.next()) {
                maxPacketLossTotal=maxPacketLossTotal+rs33.getInt("totalMaxPtLsRteCount");
              }

              //Ratio of concealed samples
              String concealedQuery="SELECT SUM(AVERAGE_RATIO_OF_CONCEALED_SAMPLES) as totalCnldSmplAvrgCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_RATIO_OF_CONCEALED_SAMPLES > 0.0 ";
              // Summed into the sixth measure, the last of the three values this path divides by
              // 100.
              PreparedStatement pststmt34 = connection.prepareStatement(concealedQuery);
              pststmt34.setString(1, this.tenantName);
              pststmt34.setString(2, streamId);
              ResultSet rs34 = pststmt34.executeQuery();
              while (rs34.next()) {
                concealedTotal=concealedTotal+rs34.getInt("totalCnldSmplAvrgCount");
              }

              //round trip Max
              String maxRttQuery="SELECT SUM(MAX_ROUND_TRIP_TIME) as totalAvrgRndTripMxCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_ROUND_TRIP_TIME > 0.0 ";
              // Summed into maxRttTotal. It is queried before the average but reported after it,
              // in the eighth position.
              PreparedStatement pststmt36 = connection.prepareStatement(maxRttQuery);
              pststmt36.setString(1, this.tenantName);
              pststmt36.setString(2, streamId);
              ResultSet rs36 = pststmt36.executeQuery();
              while (rs36.next()) {
                maxRttTotal=maxRttTotal+rs36.getInt("totalAvrgRndTripMxCount");
              }

              //round trip AVG
              String avgRttQuery="SELECT SUM(AVERAGE_ROUND_TRIP_TIME) as totalAvrgRndTripCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_ROUND_TRIP_TIME > 0.0 ";
              // Summed into avgRttTotal, the seventh measure.
              PreparedStatement pststmt35 = connection.prepareStatement(avgRttQuery);
              pststmt35.setString(1, this.tenantName);
              pststmt35.setString(2, streamId);
              ResultSet rs35 = pststmt35.executeQuery();
              while (rs35.next()) {
                avgRttTotal=avgRttTotal+rs35.getInt("totalAvrgRndTripCount");
              }
            }

            //Delete stream records after they are fetched.
            String query2 = "SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=?" ;
            // The staging table is read again to get Stream_Ids, and main-table rows with those
            // ids are deleted, one statement per staged row. This must happen before the staging
            // rows are cleared below, because the ids come only from those rows. A repeated
            // Stream_Id just deletes nothing the second time.
            PreparedStatement pststmt2 = connection.prepareStatement( query2 );
            pststmt2.setString(1, this.tenantName);
            ResultSet rs2 = pststmt2.executeQuery();
            while(rs2.next()) {
              String streamId = rs2.getString("Stream_Id");
              // The delete matches on tenant and Stream_Id only. A main-table row added after the
              // copy, but carrying a Stream_Id that is already staged, is removed as well, even
              // though it was never summed.
              String query3 = "DELETE FROM MTM_NETWORK_QUALITY_DOMAIN where TENANT_NAME=? and Stream_Id =?" ;
              PreparedStatement pststmt3 = connection.prepareStatement( query3 );
              pststmt3.setString(1, this.tenantName);
              pststmt3.setString(2, streamId);
              pststmt3.executeUpdate();
            }

            //Delete Temp Table
            String query4 = "DELETE FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=?" ;
            // Clears this tenant's staging rows so the next run copies fresh data. The connection
            // uses JDBC's default auto-commit, so every delete above is already final once it
            // runs.
            PreparedStatement pststmt4 = connection.prepareStatement( query4);
            pststmt4.setString(1, this.tenantName);
            pststmt4.executeUpdate();

            // Measure order: audio degradation, average jitter, max jitter, average packet loss,
            // max packet loss, concealed-sample ratio, average round trip, max round trip.
            measures.add(Double.valueOf(audioDegradationTotal));
            measures.add(Double.valueOf(jitterTotal));
            measures.add(Double.valueOf(maxJitterTotal));
            // On this path the three rate totals are divided by 100 before reporting; for example,
            // a packet-loss sum of 250 is reported as 2.5. The fresh-copy path below reports the
            // same totals undivided.
            measures.add(Double.valueOf(packetLossTotal / 100.0));
            measures.add(Double.valueOf(maxPacketLossTotal / 100.0));
            measures.add(Double.valueOf(concealedTotal / 100.0));
            measures.add(Double.valueOf(avgRttTotal));
            measures.add(Double.valueOf(maxRttTotal));
            // Called once per run, after every delete has succeeded. If any earlier step throws,
            // this is never reached.
            addNewMeasure(measures);
            // The key is only added when at least one record was built. With LIMIT 0, or with no
            // positive jitter, the map stays empty.
            if(!jitterlist.isEmpty())
              hshmap.put("AvrgJitter",jitterlist);
          }
          else {
            // Copies every row of this tenant from the main table into the staging table in one
            // statement, so both tables need the same columns in the same order. The SELECT
            // statements below have no ORDER BY of their own, so under SQL rules their row order,
            // and which rows a LIMIT keeps, is not guaranteed.
            String insertQuery = "INSERT INTO MTM_NETWORK_QUALITY_DOMAIN_TEMP SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN where TENANT_NAME=? ORDER BY START_TIME DESC" ;
            PreparedStatement insertStmt = connection.prepareStatement( insertQuery );
            insertStmt.setString(1, this.tenantName);
            // executeUpdate returns the number of copied rows. Zero means the main table has
            // nothing for this tenant, which leads to the all-zero report below.
            if (insertStmt.executeUpdate() > 0)
            {
              // From here the steps match the staged-rows branch above, applied to the rows just
              // copied.
              String query = "SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=?";
              PreparedStatement pststmt = connection.prepareStatement( query );
              pststmt.setString(1, this.tenantName);
              ResultSet rs = pststmt.executeQuery();

              // As above, one round of queries per staged row, so Stream_Ids shared by several
              // rows are counted once per row.
              while (rs.next()) {
                String streamId = rs.getString( "Stream_Id" );

                //Audio degradation
                String audioQuery="SELECT SUM(AVERAGE_AUDIO_DEGRADATION) as totalAverageAudDgtn FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =?  and AVERAGE_AUDIO_DEGRADATION > 0.0";
                // Same positive-only sum as above; a stream with no qualifying row adds 0.
                PreparedStatement pststmt0 = connection.prepareStatement(audioQuery);
                pststmt0.setString(1, this.tenantName);
                pststmt0.setString(2, streamId);
                ResultSet rs0 = pststmt0.executeQuery();
                while (rs0.next()) {
                  audioDegradationTotal=audioDegradationTotal+rs0.getInt("totalAverageAudDgtn");
                }

                //Average jitter
                String jitterQuery="SELECT SUM(AVERAGE_JITTER) as totalAvrgJitterCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER > 0.0";
                // Feeds the average-jitter total with the same filter the detail query below uses.
                PreparedStatement pststmt00 = connection.prepareStatement(jitterQuery);
                pststmt00.setString(1, this.tenantName);
                pststmt00.setString(2, streamId);
                ResultSet rs00 = pststmt00.executeQuery();
                while (rs00.next()) {
                  jitterTotal=jitterTotal+rs00.getInt("totalAvrgJitterCount");
                }

                //Jitter Details
                String jitterDetailsQuery="SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER > 0.0 "+limitClause;
                // The detail query again uses limitClause; with "none" it runs and yields no
                // records.
                PreparedStatement pststmt11 = connection.prepareStatement(jitterDetailsQuery);
                pststmt11.setString(1, this.tenantName);
                pststmt11.setString(2, streamId);
                // Only bound in the LIMIT ? form, where parameter 3 exists.
                if (topNLimit != null) {
                  pststmt11.setString(3, topNLimit);
                }
                ResultSet rs11 = pststmt11.executeQuery();
                while (rs11.next()) {
                  String startTime = rs11.getString("START_TIME");
                  String endTime = rs11.getString("END_DATE_TIME");
                  String firstUpn = rs11.getString("FIRSTUPN");
                  String secondUpn = rs11.getString("SECONDUPN");
                  String ipAddress1 = rs11.getString("FIRST_IP_ADDRESS");
                  String ipAddress2 = rs11.getString("SECOND_IP_ADDRESS");
                  String callRecordId = rs11.getString("CALL_RECORD_ID");
                  String rowStreamId = rs11.getString("STREAM_ID");
                  int avgJitter = rs11.getInt("AVERAGE_JITTER");
                  String callType = rs11.getString("CALLTYPE");
                  String participantsDisplayName = rs11.getString("PARTICIPANTS");
                  String participantsId = rs11.getString("PARTICIPANTSID");
                  String callerId = rs11.getString("CALLERID");
                  String callerDisplayName = rs11.getString("CALLERDISPLAY_NAME");
                  String calleeId = rs11.getString("CALLEEID");
                  String calleeDisplayName = rs11.getString("CALLEEDISPLAY_NAME");
                  // Same timestamp pattern rule: an unparsable start or end time ends the run with
                  // the freshly copied rows still staged, so the next run takes the staged-rows
                  // branch for them.
                  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  Date startDate = dateFormat.parse(startTime);
                  Date endDate = dateFormat.parse(endTime);

                  // in milliseconds
                  long diff = endDate.getTime() - startDate.getTime();

                  // Same duration conversion: 3725 seconds gives diffSeconds 5 and diffMinutes
                  // 62.0, so the text is "62.05".
                  long diffSeconds = diff / 1000 % 60;
                  double diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                  // duration is shown as minutes with the seconds as hundredths, i.e. 1 sec = 0.01
                  double minutesToAdd = (diffSeconds * 0.01);
                  String durationInMinutes;
                  if(minutesToAdd == 0.00)
                  {
                    durationInMinutes=Long.toString(Math.round(diffMinutes));
                  }
                  else
                  {
                    durationInMinutes=String.format("%.2f",(diffMinutes+minutesToAdd));
                  }

                  if( firstUpn == null || firstUpn.equalsIgnoreCase("") )
                  {
                    firstUpn = "Not Available";
                  }

                  if( secondUpn == null || secondUpn.equalsIgnoreCase("") )
                  {
                    secondUpn = "Not Available";
                  }

                  // Same 19-field record layout as the staged-rows branch, appended to the same
                  // list.
                  String audio = "-" + "~!~" + "-" + "~!~" + startTime + "~!~" + endTime + "~!~" + firstUpn + "~!~" + secondUpn +
                  "~!~" + durationInMinutes + "~!~" + ipAddress1 + "~!~" + ipAddress2 + "~!~" + callRecordId
                  +"~!~" + rowStreamId+ "~!~" + avgJitter+ "~!~" + callType+ "~!~" + participantsDisplayName+ "~!~" + participantsId
                  + "~!~" + callerId + "~!~" + callerDisplayName+ "~!~" + calleeId + "~!~" + calleeDisplayName ;
                  jitterlist.add(audio);
                }

                //Max jitter
                String maxJitterQuery="SELECT SUM(MAX_JITTER) as totalMaxmJitterCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_JITTER > 0.0 ";
                // Max jitter for this stream, same NULL-as-zero rule.
                PreparedStatement pststmt3 = connection.prepareStatement(maxJitterQuery);
                pststmt3.setString(1, this.tenantName);
                pststmt3.setString(2, streamId);
                ResultSet rs3 = pststmt3.executeQuery();
                while (rs3.next()) {
                  maxJitterTotal=maxJitterTotal+rs3.getInt("totalMaxmJitterCount");
                }

                //avg packet loss
                String avgPacketLossQuery="SELECT SUM(AVERAGE_PACKET_LOSS_RATE) as totalAvrgPtLsRtCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_PACKET_LOSS_RATE > 0.0 ";
                // On this path the average packet-loss total is reported without the division by
                // 100.
                PreparedStatement pststmt31 = connection.prepareStatement(avgPacketLossQuery);
                pststmt31.setString(1, this.tenantName);
                pststmt31.setString(2, streamId);
                ResultSet rs31 = pststmt31.executeQuery();
                while (rs31.next()) {
                  packetLossTotal=packetLossTotal+rs31.getInt("totalAvrgPtLsRtCount");
                }

                //Max packet loss
                String maxPacketLossQuery="SELECT SUM(MAX_PACKET_LOSS_RATE) as totalMaxPtLsRteCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_PACKET_LOSS_RATE > 0.0 ";
                PreparedStatement pststmt33 = connection.prepareStatement(maxPacketLossQuery);
                pststmt33.setString(1, this.tenantName);
                pststmt33.setString(2, streamId);
                ResultSet rs33 = pststmt33.executeQuery();
                while (rs33.next()) {
                  maxPacketLossTotal=maxPacketLossTotal+rs33.getInt("totalMaxPtLsRteCount");
                }

                //Ratio of concealed samples
                String concealedQuery="SELECT SUM(AVERAGE_RATIO_OF_CONCEALED_SAMPLES) as totalCnldSmplAvrgCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_RATIO_OF_CONCEALED_SAMPLES > 0.0 ";
                // Concealed-sample sum, reported undivided on this path.
                PreparedStatement pststmt34 = connection.prepareStatement(concealedQuery);
                pststmt34.setString(1, this.tenantName);
                pststmt34.setString(2, streamId);
                ResultSet rs34 = pststmt34.executeQuery();
                while (rs34.next()) {
                  concealedTotal=concealedTotal+rs34.getInt("totalCnldSmplAvrgCount");
                }

                //round trip Max
                String maxRttQuery="SELECT SUM(MAX_ROUND_TRIP_TIME) as totalAvrgRndTripMxCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_ROUND_TRIP_TIME > 0.0 ";
                PreparedStatement pststmt36 = connection.prepareStatement(maxRttQuery);
                pststmt36.setString(1, this.tenantName);
                pststmt36.setString(2, streamId);
                ResultSet rs36 = pststmt36.executeQuery();
                while (rs36.next()) {
                  maxRttTotal=maxRttTotal+rs36.getInt("totalAvrgRndTripMxCount");
                }

                //round trip AVG
                String avgRttQuery="SELECT SUM(AVERAGE_ROUND_TRIP_TIME) as totalAvrgRndTripCount FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_ROUND_TRIP_TIME > 0.0 ";
                PreparedStatement pststmt35 = connection.prepareStatement(avgRttQuery);
                pststmt35.setString(1, this.tenantName);
                pststmt35.setString(2, streamId);
                ResultSet rs35 = pststmt35.executeQuery();
                while (rs35.next()) {
                  avgRttTotal=avgRttTotal+rs35.getInt("totalAvrgRndTripCount");
                }
              }

              //Delete stream records after they are fetched.
              String query2 = "SELECT * FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=?" ;
              // Deletes main-table rows by the Stream_Ids just copied, before the staging rows
              // that hold those ids are cleared.
              PreparedStatement pststmt2 = connection.prepareStatement( query2 );
              pststmt2.setString(1, this.tenantName);
              ResultSet rs2 = pststmt2.executeQuery();
              while(rs2.next()) {
                String streamId = rs2.getString("Stream_Id");
                String query3 = "DELETE FROM MTM_NETWORK_QUALITY_DOMAIN where TENANT_NAME=? and Stream_Id =?" ;
                PreparedStatement pststmt3 = connection.prepareStatement( query3 );
                pststmt3.setString(1, this.tenantName);
                pststmt3.setString(2, streamId);
                pststmt3.executeUpdate();
              }

              //Delete Temp Table
              String query4 = "DELETE FROM MTM_NETWORK_QUALITY_DOMAIN_TEMP where TENANT_NAME=?" ;
              // Clearing the staging rows here means the next run starts by copying again.
              PreparedStatement pststmt4 = connection.prepareStatement( query4);
              pststmt4.setString(1, this.tenantName);
              pststmt4.executeUpdate();

              // Unlike the staged-rows branch, the three rate totals in positions four to six are
              // reported as summed, with no division by 100.
              measures.add(Double.valueOf(audioDegradationTotal));
              measures.add(Double.valueOf(jitterTotal));
              measures.add(Double.valueOf(maxJitterTotal));
              measures.add(Double.valueOf(packetLossTotal));
              measures.add(Double.valueOf(maxPacketLossTotal));
              measures.add(Double.valueOf(concealedTotal));
              measures.add(Double.valueOf(avgRttTotal));
              measures.add(Double.valueOf(maxRttTotal));
              // Reached only after all copying, summing and deleting succeeded.
              addNewMeasure(measures);
              if(!jitterlist.isEmpty())
                hshmap.put("AvrgJitter",jitterlist);
            }
            else {
              // Nothing was copied, so no totals were touched. The log records this, and all eight
              // measures are reported as 0.0 with no detail records.
              logToErrorFile("INFO", this.entity, "["+"MTMWHNetQtySmyTest"+"]"+"[No Record is available in the Network Quality Table]");
              measures.add(Double.valueOf(audioDegradationTotal));
              measures.add(Double.valueOf(jitterTotal));
              measures.add(Double.valueOf(maxJitterTotal));
              measures.add(Double.valueOf(packetLossTotal));
              measures.add(Double.valueOf(maxPacketLossTotal));
              measures.add(Double.valueOf(concealedTotal));
              measures.add(Double.valueOf(avgRttTotal));
              measures.add(Double.valueOf(maxRttTotal));
              // Zero values are still reported, so the test produces a result even when the tenant
              // has no data.
              addNewMeasure(measures);
            }
          }
        }
        else {
          // Plain-table family, taken when fetchdomains is empty. The same three paths run against
          // MTM_NETWORK_QUALITY and MTM_NETWORK_QUALITY_TEMP.
          String query1 = "SELECT * FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? ";
          PreparedStatement pststmt1 = connection.prepareStatement( query1 );
          pststmt1.setString(1, this.tenantName);
          // Leftover staged rows from an unfinished earlier run take priority over copying new
          // rows.
          if (pststmt1.executeQuery().next())
          {
            String query = "SELECT * FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=?";
            PreparedStatement pststmt = connection.prepareStatement( query );
            pststmt.setString(1, this.tenantName);
            ResultSet rs = pststmt.executeQuery();

            // One round of queries per staged row, keyed by its Stream_Id.
            while (rs.next()) {
              String streamId = rs.getString( "Stream_Id" );

              //Audio degradation
              String audioQuery="SELECT SUM(AVERAGE_AUDIO_DEGRADATION) as totalAverageAudDgtn FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =?  and AVERAGE_AUDIO_DEGRADATION >0.0";
              // Positive-only audio degradation sum; SQL NULL from an empty match reads as 0.
              PreparedStatement pststmt0 = connection.prepareStatement(audioQuery);
              pststmt0.setString(1, this.tenantName);
              pststmt0.setString(2, streamId);
              ResultSet rs0 = pststmt0.executeQuery();
              while (rs0.next()) {
                audioDegradationTotal=audioDegradationTotal+rs0.getInt("totalAverageAudDgtn");
              }

              //Average jitter
              String jitterQuery="SELECT SUM(AVERAGE_JITTER) as totalAvrgJitterCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER > 0.0";
              PreparedStatement pststmt00 = connection.prepareStatement(jitterQuery);
              pststmt00.setString(1, this.tenantName);
              pststmt00.setString(2, streamId);
              ResultSet rs00 = pststmt00.executeQuery();
              while (rs00.next()) {
                jitterTotal=jitterTotal+rs00.getInt("totalAvrgJitterCount");
              }

              //Jitter Details
              String jitterDetailsQuery="SELECT * FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER >0.0 "+limitClause;
              // Detail rows for this stream, capped by limitClause on each call.
              PreparedStatement pststmt11 = connection.prepareStatement(jitterDetailsQuery);
              pststmt11.setString(1, this.tenantName);
              pststmt11.setString(2, streamId);
              // Parameter 3 exists only in the LIMIT ? form.
              if (topNLimit != null) {
                pststmt11.setString(3, topNLimit);
              }
              ResultSet rs11 = pststmt11.executeQuery();
              while (rs11.next()) {
                String startTime = rs11.getString("START_TIME");
                String endTime = rs11.getString("END_DATE_TIME");
                String firstUpn = rs11.getString("FIRSTUPN");
                String secondUpn = rs11.getString("SECONDUPN");
                String ipAddress1 = rs11.getString("FIRST_IP_ADDRESS");
                String ipAddress2 = rs11.getString("SECOND_IP_ADDRESS");
                String callRecordId = rs11.getString("CALL_RECORD_ID");
                String rowStreamId = rs11.getString("STREAM_ID");
                int avgJitter = rs11.getInt("AVERAGE_JITTER");
                String callType = rs11.getString("CALLTYPE");
                String participantsDisplayName = rs11.getString("PARTICIPANTS");
                String participantsId = rs11.getString("PARTICIPANTSID");
                String callerId = rs11.getString("CALLERID");
                String callerDisplayName = rs11.getString("CALLERDISPLAY_NAME");
                String calleeId = rs11.getString("CALLEEID");
                String calleeDisplayName = rs11.getString("CALLEEDISPLAY_NAME");
                // Both timestamps must match this pattern; otherwise ParseException ends the run
                // with the staging rows kept.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = dateFormat.parse(startTime);
                Date endDate = dateFormat.parse(endTime);

                // in milliseconds
                long diff = endDate.getTime() - startDate.getTime();

                // Same duration example: 125 seconds gives "2.05", and 120 seconds gives "2".
                long diffSeconds = diff / 1000 % 60;
                double diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                // duration is shown as minutes with the seconds as hundredths, i.e. 1 sec = 0.01
                double minutesToAdd = (diffSeconds * 0.01);
                String durationInMinutes;
                if(minutesToAdd == 0.00)
                {
                  durationInMinutes=Long.toString(Math.round(diffMinutes));
                }
                else
                {
                  durationInMinutes=String.format("%.2f",(diffMinutes+minutesToAdd));
                }

                // Missing UPNs become "Not Available"; other SQL NULL fields become "null" in the
                // record.
                if( firstUpn == null || firstUpn.equalsIgnoreCase("") )
                {
                  firstUpn = "Not Available";
                }

                if( secondUpn == null || secondUpn.equalsIgnoreCase("") )
                {
                  secondUpn = "Not Available";
                }

                // Same 19-field, "~!~"-joined record layout as the _DOMAIN branches.
                String audio = "-" + "~!~" + "-" + "~!~" + startTime + "~!~" + endTime + "~!~" + firstUpn + "~!~" + secondUpn +
                "~!~" + durationInMinutes + "~!~" + ipAddress1 + "~!~" + ipAddress2 + "~!~" + callRecordId
                +"~!~" + rowStreamId+ "~!~" + avgJitter+ "~!~" + callType+ "~!~" + participantsDisplayName+ "~!~" + participantsId
                + "~!~" + callerId + "~!~" + callerDisplayName+ "~!~" + calleeId + "~!~" + calleeDisplayName ;
                jitterlist.add(audio);
              }

              //Max jitter
              String maxJitterQuery="SELECT SUM(MAX_JITTER) as totalMaxmJitterCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_JITTER > 0.0 ";
              // Max jitter total, the third measure.
              PreparedStatement pststmt3 = connection.prepareStatement(maxJitterQuery);
              pststmt3.setString(1, this.tenantName);
              pststmt3.setString(2, streamId);
              ResultSet rs3 = pststmt3.executeQuery();
              while (rs3.next()) {
                maxJitterTotal=maxJitterTotal+rs3.getInt("totalMaxmJitterCount");
              }

              //avg packet loss
              String avgPacketLossQuery="SELECT SUM(AVERAGE_PACKET_LOSS_RATE) as totalAvrgPtLsRtCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_PACKET_LOSS_RATE > 0.0 ";
              // Average packet loss; this staged-rows path divides the total by 100 when
              // reporting.
              PreparedStatement pststmt31 = connection.prepareStatement(avgPacketLossQuery);
              pststmt31.setString(1, this.tenantName);
              pststmt31.setString(2, streamId);
              ResultSet rs31 = pststmt31.executeQuery();
              while (rs31.next()) {
                packetLossTotal=packetLossTotal+rs31.getInt("totalAvrgPtLsRtCount");
              }

              //Max packet loss
              String maxPacketLossQuery="SELECT SUM(MAX_PACKET_LOSS_RATE) as totalMaxPtLsRteCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_PACKET_LOSS_RATE > 0.0 ";
              PreparedStatement pststmt33 = connection.prepareStatement(maxPacketLossQuery);
              pststmt33.setString(1, this.tenantName);
              pststmt33.setString(2, streamId);
              ResultSet rs33 = pststmt33.executeQuery();
              while (rs33.next()) {
                maxPacketLossTotal=maxPacketLossTotal+rs33.getInt("totalMaxPtLsRteCount");
              }

              //Ratio of concealed samples
              String concealedQuery="SELECT SUM(AVERAGE_RATIO_OF_CONCEALED_SAMPLES) as totalCnldSmplAvrgCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_RATIO_OF_CONCEALED_SAMPLES > 0.0 ";
              PreparedStatement pststmt34 = connection.prepareStatement(concealedQuery);
              pststmt34.setString(1, this.tenantName);
              pststmt34.setString(2, streamId);
              ResultSet rs34 = pststmt34.executeQuery();
              while (rs34.next()) {
                concealedTotal=concealedTotal+rs34.getInt("totalCnldSmplAvrgCount");
              }

              //round trip Max
              String maxRttQuery="SELECT SUM(MAX_ROUND_TRIP_TIME) as totalAvrgRndTripMxCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_ROUND_TRIP_TIME > 0.0 ";
              // Max round trip is queried before the average but reported last.
              PreparedStatement pststmt36 = connection.prepareStatement(maxRttQuery);
              pststmt36.setString(1, this.tenantName);
              pststmt36.setString(2, streamId);
              ResultSet rs36 = pststmt36.executeQuery();
              while (rs36.next()) {
                maxRttTotal=maxRttTotal+rs36.getInt("totalAvrgRndTripMxCount");
              }

              //round trip AVG
              String avgRttQuery="SELECT SUM(AVERAGE_ROUND_TRIP_TIME) as totalAvrgRndTripCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_ROUND_TRIP_TIME > 0.0 ";
              PreparedStatement pststmt35 = connection.prepareStatement(avgRttQuery);
              pststmt35.setString(1, this.tenantName);
              pststmt35.setString(2, streamId);
              ResultSet rs35 = pststmt35.executeQuery();
              while (rs35.next()) {
                avgRttTotal=avgRttTotal+rs35.getInt("totalAvrgRndTripCount");
              }
            }

            //Delete stream records after they are fetched.
            String query2 = "SELECT * FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=?" ;
            // Stream_Ids are read from the staging rows before those rows are deleted, since they
            // are the only source of the ids.
            PreparedStatement pststmt2 = connection.prepareStatement( query2 );
            pststmt2.setString(1, this.tenantName);
            ResultSet rs2 = pststmt2.executeQuery();
            while(rs2.next()) {
              String streamId = rs2.getString("Stream_Id");
              // Removes every main-table row of this tenant with a staged Stream_Id, including
              // rows that arrived after the copy.
              String query3 = "DELETE FROM MTM_NETWORK_QUALITY where TENANT_NAME=? and Stream_Id =?" ;
              PreparedStatement pststmt3 = connection.prepareStatement( query3 );
              pststmt3.setString(1, this.tenantName);
              pststmt3.setString(2, streamId);
              pststmt3.executeUpdate();
            }

            //Delete Temp Table
            String query4 = "DELETE FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=?" ;
            // Clears the staging rows so the next run copies fresh data.
            PreparedStatement pststmt4 = connection.prepareStatement( query4);
            pststmt4.setString(1, this.tenantName);
            pststmt4.executeUpdate();

            measures.add(Double.valueOf(audioDegradationTotal));
            measures.add(Double.valueOf(jitterTotal));
            measures.add(Double.valueOf(maxJitterTotal));
            // Divided by 100 on this path: a summed 250 is reported as 2.5. The fresh-copy path
            // reports the same total undivided.
            measures.add(Double.valueOf(packetLossTotal / 100.0));
            measures.add(Double.valueOf(maxPacketLossTotal / 100.0));
            measures.add(Double.valueOf(concealedTotal / 100.0));
            measures.add(Double.valueOf(avgRttTotal));
            measures.add(Double.valueOf(maxRttTotal));
            // One report per run, sent only after every delete has completed.
            addNewMeasure(measures);
            if(!jitterlist.isEmpty())
              hshmap.put("AvrgJitter",jitterlist);
          }
          else {
            // Copies all of the tenant's rows from the main table in one statement. The row count
            // it returns decides between processing and the all-zero report.
            String insertQuery = "INSERT INTO MTM_NETWORK_QUALITY_TEMP SELECT * FROM MTM_NETWORK_QUALITY where TENANT_NAME=? ORDER BY START_TIME DESC" ;
            PreparedStatement insertStmt = connection.prepareStatement( insertQuery );
            insertStmt.setString(1, this.tenantName);
            if (insertStmt.executeUpdate() > 0)
            {
              // Reads back the rows just copied, one round of queries per row.
              String query = "SELECT * FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=?";
              PreparedStatement pststmt = connection.prepareStatement( query );
              pststmt.setString(1, this.tenantName);
              ResultSet rs = pststmt.executeQuery();

              while (rs.next()) {
                String streamId = rs.getString( "Stream_Id" );

                //Audio degradation
                String audioQuery="SELECT SUM(AVERAGE_AUDIO_DEGRADATION) as totalAverageAudDgtn FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =?  and AVERAGE_AUDIO_DEGRADATION > 0.0";
                PreparedStatement pststmt0 = connection.prepareStatement(audioQuery);
                pststmt0.setString(1, this.tenantName);
                pststmt0.setString(2, streamId);
                ResultSet rs0 = pststmt0.executeQuery();
                while (rs0.next()) {
                  audioDegradationTotal=audioDegradationTotal+rs0.getInt("totalAverageAudDgtn");
                }

                //Average jitter
                String jitterQuery="SELECT SUM(AVERAGE_JITTER) as totalAvrgJitterCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER > 0.0";
                PreparedStatement pststmt00 = connection.prepareStatement(jitterQuery);
                pststmt00.setString(1, this.tenantName);
                pststmt00.setString(2, streamId);
                ResultSet rs00 = pststmt00.executeQuery();
                while (rs00.next()) {
                  jitterTotal=jitterTotal+rs00.getInt("totalAvrgJitterCount");
                }

                //Jitter Details
                String jitterDetailsQuery="SELECT * FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_JITTER > 0.0 "+limitClause;
                // Same capped detail query; the limit applies to each staged row separately.
                PreparedStatement pststmt11 = connection.prepareStatement(jitterDetailsQuery);
                pststmt11.setString(1, this.tenantName);
                pststmt11.setString(2, streamId);
                if (topNLimit != null) {
                  pststmt11.setString(3, topNLimit);
                }
                ResultSet rs11 = pststmt11.executeQuery();
                while (rs11.next()) {
                  String startTime = rs11.getString("START_TIME");
                  String endTime = rs11.getString("END_DATE_TIME");
                  String firstUpn = rs11.getString("FIRSTUPN");
                  String secondUpn = rs11.getString("SECONDUPN");
                  String ipAddress1 = rs11.getString("FIRST_IP_ADDRESS");
                  String ipAddress2 = rs11.getString("SECOND_IP_ADDRESS");
                  String callRecordId = rs11.getString("CALL_RECORD_ID");
                  String rowStreamId = rs11.getString("STREAM_ID");
                  int avgJitter = rs11.getInt("AVERAGE_JITTER");
                  String callType = rs11.getString("CALLTYPE");
                  String participantsDisplayName = rs11.getString("PARTICIPANTS");
                  String participantsId = rs11.getString("PARTICIPANTSID");
                  String callerId = rs11.getString("CALLERID");
                  String callerDisplayName = rs11.getString("CALLERDISPLAY_NAME");
                  String calleeId = rs11.getString("CALLEEID");
                  String calleeDisplayName = rs11.getString("CALLEEDISPLAY_NAME");
                  // A new formatter per row; a timestamp in any other pattern aborts the run.
                  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  Date startDate = dateFormat.parse(startTime);
                  Date endDate = dateFormat.parse(endTime);

                  // in milliseconds
                  long diff = endDate.getTime() - startDate.getTime();

                  // 59 seconds gives diffSeconds 59 and diffMinutes 0.0, so the text is "0.59".
                  long diffSeconds = diff / 1000 % 60;
                  double diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                  // duration is shown as minutes with the seconds as hundredths, i.e. 1 sec = 0.01
                  double minutesToAdd = (diffSeconds * 0.01);
                  String durationInMinutes;
                  if(minutesToAdd == 0.00)
                  {
                    durationInMinutes=Long.toString(Math.round(diffMinutes));
                  }
                  else
                  {
                    durationInMinutes=String.format("%.2f",(diffMinutes+minutesToAdd));
                  }

                  if( firstUpn == null || firstUpn.equalsIgnoreCase("") )
                  {
                    firstUpn = "Not Available";
                  }

                  if( secondUpn == null || secondUpn.equalsIgnoreCase("") )
                  {
                    secondUpn = "Not Available";
                  }

                  // Record layout identical to the other three branches.
                  String audio = "-" + "~!~" + "-" + "~!~" + startTime + "~!~" + endTime + "~!~" + firstUpn + "~!~" + secondUpn +
                  "~!~" + durationInMinutes + "~!~" + ipAddress1 + "~!~" + ipAddress2 + "~!~" + callRecordId
                  +"~!~" + rowStreamId+ "~!~" + avgJitter+ "~!~" + callType+ "~!~" + participantsDisplayName+ "~!~" + participantsId
                  + "~!~" + callerId + "~!~" + callerDisplayName+ "~!~" + calleeId + "~!~" + calleeDisplayName ;
                  jitterlist.add(audio);
                }

                //Max jitter
                String maxJitterQuery="SELECT SUM(MAX_JITTER) as totalMaxmJitterCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_JITTER > 0.0 ";
                PreparedStatement pststmt3 = connection.prepareStatement(maxJitterQuery);
                pststmt3.setString(1, this.tenantName);
                pststmt3.setString(2, streamId);
                ResultSet rs3 = pststmt3.executeQuery();
                while (rs3.next()) {
                  maxJitterTotal=maxJitterTotal+rs3.getInt("totalMaxmJitterCount");
                }

                //avg packet loss
                String avgPacketLossQuery="SELECT SUM(AVERAGE_PACKET_LOSS_RATE) as totalAvrgPtLsRtCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_PACKET_LOSS_RATE > 0.0 ";
                PreparedStatement pststmt31 = connection.prepareStatement(avgPacketLossQuery);
                pststmt31.setString(1, this.tenantName);
                pststmt31.setString(2, streamId);
                ResultSet rs31 = pststmt31.executeQuery();
                while (rs31.next()) {
                  packetLossTotal=packetLossTotal+rs31.getInt("totalAvrgPtLsRtCount");
                }

                //Max packet loss
                String maxPacketLossQuery="SELECT SUM(MAX_PACKET_LOSS_RATE) as totalMaxPtLsRteCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_PACKET_LOSS_RATE > 0.0 ";
                PreparedStatement pststmt33 = connection.prepareStatement(maxPacketLossQuery);
                pststmt33.setString(1, this.tenantName);
                pststmt33.setString(2, streamId);
                ResultSet rs33 = pststmt33.executeQuery();
                while (rs33.next()) {
                  maxPacketLossTotal=maxPacketLossTotal+rs33.getInt("totalMaxPtLsRteCount");
                }

                //Ratio of concealed samples
                String concealedQuery="SELECT SUM(AVERAGE_RATIO_OF_CONCEALED_SAMPLES) as totalCnldSmplAvrgCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_RATIO_OF_CONCEALED_SAMPLES > 0.0 ";
                PreparedStatement pststmt34 = connection.prepareStatement(concealedQuery);
                pststmt34.setString(1, this.tenantName);
                pststmt34.setString(2, streamId);
                ResultSet rs34 = pststmt34.executeQuery();
                while (rs34.next()) {
                  concealedTotal=concealedTotal+rs34.getInt("totalCnldSmplAvrgCount");
                }

                //round trip Max
                String maxRttQuery="SELECT SUM(MAX_ROUND_TRIP_TIME) as totalAvrgRndTripMxCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and MAX_ROUND_TRIP_TIME > 0.0 ";
                PreparedStatement pststmt36 = connection.prepareStatement(maxRttQuery);
                pststmt36.setString(1, this.tenantName);
                pststmt36.setString(2, streamId);
                ResultSet rs36 = pststmt36.executeQuery();
                while (rs36.next()) {
                  maxRttTotal=maxRttTotal+rs36.getInt("totalAvrgRndTripMxCount");
                }

                //round trip AVG
                String avgRttQuery="SELECT SUM(AVERAGE_ROUND_TRIP_TIME) as totalAvrgRndTripCount FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=? and Stream_Id =? and AVERAGE_ROUND_TRIP_TIME > 0.0 ";
                PreparedStatement pststmt35 = connection.prepareStatement(avgRttQuery);
                pststmt35.setString(1, this.tenantName);
                pststmt35.setString(2, streamId);
                ResultSet rs35 = pststmt35.executeQuery();
                while (rs35.next()) {
                  avgRttTotal=avgRttTotal+rs35.getInt("totalAvrgRndTripCount");
                }
              }

              //Delete stream records after they are fetched.
              String query2 = "SELECT * FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=?" ;
              // The main-table deletes must run before the staging rows are cleared, because their
              // ids come from those rows.
              PreparedStatement pststmt2 = connection.prepareStatement( query2 );
              pststmt2.setString(1, this.tenantName);
              ResultSet rs2 = pststmt2.executeQuery();
              while(rs2.next()) {
                String streamId = rs2.getString("Stream_Id");
                String query3 = "DELETE FROM MTM_NETWORK_QUALITY where TENANT_NAME=? and Stream_Id =?" ;
                PreparedStatement pststmt3 = connection.prepareStatement( query3 );
                pststmt3.setString(1, this.tenantName);
                pststmt3.setString(2, streamId);
                pststmt3.executeUpdate();
              }

              //Delete Temp Table
              String query4 = "DELETE FROM MTM_NETWORK_QUALITY_TEMP where TENANT_NAME=?" ;
              // After this the tenant has no staging rows, so the next run copies again.
              PreparedStatement pststmt4 = connection.prepareStatement( query4);
              pststmt4.setString(1, this.tenantName);
              pststmt4.executeUpdate();

              measures.add(Double.valueOf(audioDegradationTotal));
              measures.add(Double.valueOf(jitterTotal));
              measures.add(Double.valueOf(maxJitterTotal));
              // The rate totals are reported undivided on this fresh-copy path.
              measures.add(Double.valueOf(packetLossTotal));
              measures.add(Double.valueOf(maxPacketLossTotal));
              measures.add(Double.valueOf(concealedTotal));
              measures.add(Double.valueOf(avgRttTotal));
              measures.add(Double.valueOf(maxRttTotal));
              // Single report per run, after all database work has succeeded.
              addNewMeasure(measures);
              if(!jitterlist.isEmpty())
                hshmap.put("AvrgJitter",jitterlist);
            }
            else {
              // No main-table rows were found for the tenant, so all eight measures are reported
              // as 0.0.
              logToErrorFile("INFO", this.entity, "["+"MTMWHNetQtySmyTest"+"]"+"[No Record is available in the Network Quality Table]");
              measures.add(Double.valueOf(audioDegradationTotal));
              measures.add(Double.valueOf(jitterTotal));
              measures.add(Double.valueOf(maxJitterTotal));
              measures.add(Double.valueOf(packetLossTotal));
              measures.add(Double.valueOf(maxPacketLossTotal));
              measures.add(Double.valueOf(concealedTotal));
              measures.add(Double.valueOf(avgRttTotal));
              measures.add(Double.valueOf(maxRttTotal));
              addNewMeasure(measures);
            }
          }
        }
      }catch(SQLException e)
      {
        // Every SQLException in the inner block gets this same message, whether it comes from a
        // missing table, a non-numeric LIMIT value or a failed delete. Deletes that ran before the
        // failure are already committed under auto-commit.
        logToErrorFile("ERROR", this.entity, "["+"MTMWHNetQtySmyTest"+"]"+"[computeMeasures()] "+ "Table is not created."+"Please check if Webhook Service is running");
        e.printStackTrace();
      }finally {
        // Closing here covers success, SQLException and any other exception leaving the inner
        // block. A failure to close is only printed.
        if(connection != null) {
          try {
            connection.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }
    }
    catch (Exception exception)
    {
      // Reached for connection failures and for non-SQL errors in the inner block, such as an
      // unparsable timestamp. For a timestamp failure this happens before addNewMeasure, so no
      // measures are reported and any staged rows stay for the next run.
      exception.printStackTrace();
      logToErrorFile("ERROR", this.entity, "[" + "MTMWHNetQtySmyTest" + "]" + "[computeMeasures()] " + "Please check if Webhook Service is running");
    }
  }
}
