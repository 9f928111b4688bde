/*
 * Collects Zoom Room webhook events for one client ID from a local H2 database and reports four
 * per-event counts, plus capped lists of detail lines. The constructor reads Client_ID and
 * Show_N_DD. computeMeasures copies the client's rows from ZOOMROOM_EVENTS into
 * ZOOMROOM_EVENTS_TEMP, counts and formats them through buildDDLine and isNull, and then deletes
 * the copied rows from the main table. The four ArrayList fields are filled by computeMeasures and
 * read by ZoomRoomTest_DD, and freeTest replaces them with fresh lists.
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

public class ZoomRoomTest extends GenericTest {

    /**
     * Filled from Client_ID in the constructor. It binds the delete, copy and select statements in
     * computeMeasures to one client's rows.
     */
    private String clientId = "";
    /**
     * A value of -1 keeps every detail line, 0 keeps none, and a positive N keeps lines only while
     * a list holds fewer than N.
     */
    private int showNDD = -1;
    /**
     * Static, so all instances share it. Once it holds a non-empty value, later constructors skip
     * the EgTesterInfo lookup.
     */
    private static String fieldSep = new String("");

    /**
     * These lists grow across computeMeasures calls until freeTest swaps in new ones. Because the
     * showNDD cap checks the list size, a list that is not reset also caps lines across runs.
     */
    ArrayList<String> alert_dd = new ArrayList();
    ArrayList<String> delayed_alert_dd = new ArrayList();
    ArrayList<String> checked_in_dd = new ArrayList();
    ArrayList<String> checked_out_dd = new ArrayList();

    @Override
    public void freeTest() {
        alert_dd = new ArrayList<>();
        delayed_alert_dd = new ArrayList<>();
        checked_in_dd = new ArrayList<>();
        checked_out_dd = new ArrayList<>();
    }

    public ZoomRoomTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        if (fieldSep.length() == 0) {
            fieldSep = new EgTesterInfo("agent").getDDSeparator1();
        }

        clientId =  getValueForParam("Client_ID");
        String showNDDStr = getValueForParam("Show_N_DD");

        // Values are compared after trimming and ignoring case. For example, "5" gives 5,
        // non-numeric text such as "abc" falls back to 10, "all" gives -1 and "none" gives 0. Null
        // or blank input leaves the default of -1. A negative number such as "-3" is kept as it is
        // and then keeps no lines, since no list size is below it.
        if( (showNDDStr != null && showNDDStr.trim().length() > 0) && (!showNDDStr.trim().equalsIgnoreCase("none") && !showNDDStr.trim().equalsIgnoreCase("all"))){
            try {
                showNDD = Integer.parseInt(showNDDStr.trim());

            } catch (Exception e) {
                showNDD = 10;
            }
        }
        else if( (showNDDStr != null && showNDDStr.trim().length() > 0) && (!showNDDStr.trim().equalsIgnoreCase("none") && showNDDStr.trim().equalsIgnoreCase("all"))){
            showNDD = -1;
        }
        else if( (showNDDStr != null && showNDDStr.trim().length() > 0) && (showNDDStr.trim().equalsIgnoreCase("none"))){
            showNDD = 0;
        }
    }

    @Override
    public void computeMeasures(Hashtable dataLine) {

        java.sql.Connection con = null;

        try {
            int alertCount = 0;
            int delayed_alertCount = 0;
            int checked_inCount = 0;
            int checked_outCount = 0;

            // The database file lives under the directory named by EGURKHA_INSTALL_DIR.
            // AUTO_SERVER=TRUE is H2's mixed mode, which lets this test open the file while
            // another process has it open.
            String INSTALL_DIR = System.getenv("EGURKHA_INSTALL_DIR");
            con = DriverManager.getConnection("jdbc:h2:file:"+INSTALL_DIR + "/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE", "eGWebHooksO365", "<db-password>");
            String deleteTempTableRecord = "DELETE FROM ZOOMROOM_EVENTS_TEMP WHERE CLIENTID=?";
            String copyRecordIntoTempTable = "INSERT INTO ZOOMROOM_EVENTS_TEMP SELECT * FROM ZOOMROOM_EVENTS WHERE CLIENTID=?";
            String selectTempTable = "SELECT * FROM ZOOMROOM_EVENTS_TEMP WHERE CLIENTID=?";

            // The temp table is emptied for this client first, so the copy below holds only rows
            // taken in this run.
            PreparedStatement pstmtTempTblDelete = con.prepareStatement(deleteTempTableRecord);
            pstmtTempTblDelete.setString(1, clientId);
            pstmtTempTblDelete.executeUpdate();

            PreparedStatement pstmtTempTbl = con.prepareStatement(copyRecordIntoTempTable);
            pstmtTempTbl.setString(1, clientId);
            // The copy fixes the set of rows handled in this run. Events written to
            // ZOOMROOM_EVENTS after this insert are not counted now, and since deletion below uses
            // IDs from the temp table, they stay for the next run.
            int rowsInserted = pstmtTempTbl.executeUpdate();

            // When zero rows are copied, nothing is read or deleted, yet the four zero counts are
            // still reported below.
            if(rowsInserted > 0){

                PreparedStatement pstmtSelectTempTbl = con.prepareStatement(selectTempTable);
                pstmtSelectTempTbl.setString(1, clientId);
                ResultSet rsTemp = pstmtSelectTempTbl.executeQuery();

                while (rsTemp.next()) {
                    String event = rsTemp.getString("EVENT");

                    // Rows with a null or blank EVENT are neither counted nor listed.
                    if (event != null && event.trim().length() > 0) {

                        // The line is built before the event type is checked, so rows with any
                        // other event name are formatted and then dropped.
                        String ddLineStr = buildDDLine(rsTemp);

                        // Matching ignores case. Counts always rise, while the line is kept
                        // according to showNDD. For example, with showNDD 2 and five alert rows in
                        // a fresh list, alertCount ends at 5 but alert_dd gains only 2 lines.
                        if (event.equalsIgnoreCase("zoomroom.alert")) {
                            ++alertCount;
                            if(showNDD == -1){
                                alert_dd.add(ddLineStr);
                            }
                            else if(showNDD != 0) {
                                if(alert_dd.size() < showNDD){
                                    alert_dd.add(ddLineStr);
                                }
                            }
                        } else if (event.equalsIgnoreCase("zoomroom.delayed_alert")) {
                            ++delayed_alertCount;
                            if(showNDD == -1){
                                delayed_alert_dd.add(ddLineStr);
                            }
                            else if(showNDD != 0) {
                                if(delayed_alert_dd.size() < showNDD){
                                    delayed_alert_dd.add(ddLineStr);
                                }
                            }
                        } else if (event.equalsIgnoreCase("zoomroom.checked_in")) {
                            ++checked_inCount;
                            if(showNDD == -1){
                                checked_in_dd.add(ddLineStr);
                            }
                            else if(showNDD != 0) {
                                if(checked_in_dd.size() < showNDD){
                                    checked_in_dd.add(ddLineStr);
                                }
                            }
                        } else if (event.equalsIgnoreCase("zoomroom.checked_out")) {
                            ++checked_outCount;
                            if(showNDD == -1){
                                checked_out_dd.add(ddLineStr);
                            }
                            else if(showNDD != 0) {
                                if(checked_out_dd.size() < showNDD){
                                    checked_out_dd.add(ddLineStr);
                                }
                            }
                        }
                    }

                }

                // The same prepared query runs a second time to walk the copied rows again, this
                // time only for their IDs.
                ResultSet rs = pstmtSelectTempTbl.executeQuery();

                while(rs.next()) {
                    int id = rs.getInt("ID");
                    // Each copied row is removed from the main table by its ID, with one statement
                    // per row. The temp rows stay until the next run clears them at the start.
                    String deleteZoomRoom = "DELETE FROM ZOOMROOM_EVENTS where ID='"+id+"'";
                    PreparedStatement pstmtDelete = con.prepareStatement(deleteZoomRoom);
                    pstmtDelete.executeUpdate();
                }
            }
            else {
                System.err.println("ZoomRoomTest-->["+this.reportingName+"] No record found in zoom room event table.");
            }

            // The four counts are added in a fixed order: alert, delayed alert, checked in,
            // checked out.
            ArrayList measurements = new ArrayList();
            measurements.add(new Double(alertCount));
            measurements.add(new Double(delayed_alertCount));
            measurements.add(new Double(checked_inCount));
            measurements.add(new Double(checked_outCount));

            // add the measurements to the collection object
            addNewMeasure(measurements);
        }
        catch (SQLException ex) {
            System.err.println("ZoomRoomTest-->["+this.reportingName+"] Table is not created. Please check if webhook service is running or not");
            ex.printStackTrace();

        }
        catch (Exception e) {
            System.err.println("ZoomRoomTest-->["+this.reportingName+"] Error occurred in zoom room event test");
            e.printStackTrace();
        }
        finally {
            // If getConnection failed, con is still null and close throws NullPointerException,
            // which the empty catch absorbs.
            try {
                con.close();
            }
            catch (Exception e){

            }
        }

    }

    /**
     * Reads fifteen columns by name and joins them in a fixed order with "~!~", passing each
     * through isNull. For example, a row whose roomname is null yields "-5" in the fifth position.
     */
    public String buildDDLine(ResultSet rsTemp) throws SQLException {
        String event = isNull(rsTemp.getString("event"));
        String eventtime = isNull(rsTemp.getString("eventtime"));
        String accountid = isNull(rsTemp.getString("accountid"));
        String objectid = isNull(rsTemp.getString("objectid"));
        String roomname = isNull(rsTemp.getString("roomname"));
        String calendarid = isNull(rsTemp.getString("calendarid"));
        String calendarname = isNull(rsTemp.getString("calendarname"));
        String email = isNull(rsTemp.getString("email"));
        String issue = isNull(rsTemp.getString("issue"));
        String component = isNull(rsTemp.getString("component"));
        String alerttype = isNull(rsTemp.getString("alerttype"));
        String alertkind = isNull(rsTemp.getString("alertkind"));
        String eventid = isNull(rsTemp.getString("eventid"));
        String changekey = isNull(rsTemp.getString("changekey"));
        String resourceemail = isNull(rsTemp.getString("resourceemail"));

        String ddLineStr = event + "~!~" + eventtime + "~!~" + accountid + "~!~" + objectid + "~!~" + roomname + "~!~" + calendarid + "~!~" + calendarname + "~!~" + email + "~!~" + issue + "~!~" +component + "~!~" + alerttype + "~!~" + alertkind+ "~!~" + eventid + "~!~" + changekey + "~!~" + resourceemail;
        return ddLineStr;
    }

    /**
     * Returns str unchanged, surrounding spaces included, when it has any non-space character.
     * Null, empty or all-space input gives "-5".
     */
    public String isNull(String str){
        String value = "-5";
        if(str != null && str.trim().length() > 0){
            value = str;
        }
        return value;
    }

}
