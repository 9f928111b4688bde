/*
 * Counts Zoom user sign-in, sign-out, presence-status and personal-notes events for one client
 * from a local H2 webhook database, and keeps a capped set of detail lines for each event type.
 * computeMeasures copies the client's rows into a temp table, reads them, and builds one line per
 * row with buildDDLine and isNull. It then deletes the processed rows from the source table, so
 * each event is counted in one run only. The four counts form one measure row, and the four lists
 * stay on the instance for ZoomUserActTest_DD until freeTest replaces them.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

public class ZoomUserActTest extends GenericTest
{
    private String clientId = "";
    /**
     * Per-type cap on stored detail lines: -1 keeps every line, 0 keeps none, and a positive n
     * keeps the first n. It stays -1 when Show_N_DD is missing or blank.
     */
    private int showNDD = -1;

    /**
     * Shared by all instances; it is filled once from the agent tester info on the first
     * construction, since later constructors see a non-empty value.
     */
    private static String fieldSep = new String("");

    ArrayList<String> signin_dd = new ArrayList<>();
    ArrayList<String> signout_dd = new ArrayList<>();
    ArrayList<String> statusupdated_dd = new ArrayList<>();
    ArrayList<String> notesupdated_dd = new ArrayList<>();

    @Override
    public void freeTest()
    {
        // Fresh lists are needed because computeMeasures only appends and compares list size
        // against showNDD; leftover lines would be uploaded again and would also use up the cap.
        signin_dd = new ArrayList<>();
        signout_dd = new ArrayList<>();
        statusupdated_dd = new ArrayList<>();
        notesupdated_dd = new ArrayList<>();
    }

    public ZoomUserActTest(String[] params)
    {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        if(fieldSep.length() == 0)
        {
            EgTesterInfo testerInfo = new EgTesterInfo("agent");
            fieldSep = testerInfo.getDDSeparator1();
        }
        clientId = getValueForParam("Client_ID");
        String showNDDStr = getValueForParam("Show_N_DD");
        // Example: "5" gives 5, "abc" fails to parse and gives 10, "ALL" gives -1 and "none" gives
        // 0; "-3" parses as -3, and then no lines are stored because the size check never passes.
        if(showNDDStr != null && showNDDStr.trim().length() > 0 && !showNDDStr.trim().equalsIgnoreCase("none") && !showNDDStr.trim().equalsIgnoreCase("all"))
        {
            try
            {
                this.showNDD = Integer.parseInt(showNDDStr.trim());
            }
            catch (Exception ex)
            {
                this.showNDD = 10;
            }
        }
        else if (showNDDStr != null && showNDDStr.trim().length() > 0 && !showNDDStr.trim().equalsIgnoreCase("none") && showNDDStr.trim().equalsIgnoreCase("all"))
            this.showNDD = -1;
        else if (showNDDStr != null && showNDDStr.trim().length() > 0 && showNDDStr.trim().equalsIgnoreCase("none"))
            this.showNDD = 0;

    }

    @Override
    public void computeMeasures(Hashtable ht)
    {
        Connection conn = null;
        try
        {
            int signin = 0, signout = 0, statusupdated = 0, notesupdated = 0;

            String egInstallDir = System.getenv("EGURKHA_INSTALL_DIR");
            conn = DriverManager.getConnection("jdbc:h2:file:" + egInstallDir + "/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE","eGWebHooksO365", "DB_PASSWORD_PLACEHOLDER");

            String deleteSQL = "DELETE FROM ZOOMUSERACTIVITY_EVENTS_TEMP WHERE CLIENTID=?";
            String insertSQL = "INSERT INTO ZOOMUSERACTIVITY_EVENTS_TEMP SELECT * FROM ZOOMUSERACTIVITY_EVENTS WHERE CLIENTID=?";
            String selectSQL = "SELECT * FROM ZOOMUSERACTIVITY_EVENTS_TEMP WHERE CLIENTID=?";

            // The temp table is cleared for this client first, so the copy below holds only the
            // rows present in the source table at this moment.
            PreparedStatement ps = conn.prepareStatement(deleteSQL);
            ps.setString(1, clientId);
            ps.executeUpdate();
            ps = conn.prepareStatement(insertSQL);
            ps.setString(1, clientId);
            int inserted = ps.executeUpdate();

            if(inserted > 0)
            {
                ps = conn.prepareStatement(selectSQL);
                ps.setString(1, clientId);
                ResultSet rs = ps.executeQuery();

                while(rs.next())
                {
                    String event = rs.getString("EVENT");
                    if(event != null && event.trim().length() > 0)
                    {
                        String line = buildDDLine(rs);

                        // Event names are matched case-insensitively; a row matching none of the
                        // four names is skipped without being counted, though its line was already
                        // built.
                        if(event.equalsIgnoreCase("user.signed_in"))
                        {
                            // The counter rises for every matching row, while the list grows only
                            // under the cap; with showNDD 2 and five sign-ins, signin is 5 and
                            // signin_dd holds the first 2 lines.
                            signin++;
                            if(showNDD == -1)
                                signin_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (signin_dd.size() < showNDD)
                                signin_dd.add(line);
                        }
                        else if(event.equalsIgnoreCase("user.signed_out"))
                        {
                            signout++;
                            if(showNDD == -1)
                                signout_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (signout_dd.size() < showNDD)
                                signout_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.presence_status_updated"))
                        {
                            statusupdated++;
                            if(showNDD == -1)
                                statusupdated_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (statusupdated_dd.size() < showNDD)
                                statusupdated_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.personal_notes_updated"))
                        {
                            notesupdated++;
                            if(showNDD == -1)
                                notesupdated_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (notesupdated_dd.size() < showNDD)
                                notesupdated_dd.add(line);

                        }
                    }
                }

                // ps still holds the select statement here, so this reruns the same temp-table
                // query to collect IDs; reassigning ps inside the loop leaves the already open
                // result set untouched.
                rs = ps.executeQuery();
                while(rs.next())
                {
                    int id = rs.getInt("ID");

                    // Rows are removed from the source table, not the temp table, so the next run
                    // copies only events that arrived after this snapshot.
                    String deleteQuery = "DELETE FROM ZOOMUSERACTIVITY_EVENTS where ID='" + id + "'";
                    ps = conn.prepareStatement(deleteQuery);
                    ps.executeUpdate();
                }
            }
            else
                System.err.println("ZoomUserActTest-->["+this.reportingName+"] No record found in user activity event table.");

            // The order of values fixes the measure positions: sign-in, sign-out, presence status
            // updated, personal notes updated; with no rows copied all four are zero but still
            // added.
            ArrayList msmt = new ArrayList();
            msmt.add(new Double(signin));
            msmt.add(new Double(signout));
            msmt.add(new Double(statusupdated));
            msmt.add(new Double(notesupdated));
            addNewMeasure(msmt);
        }
        catch (SQLException e)
        {
            System.err.println("ZoomUserActTest-->["+this.reportingName+"] Table is not created. Please check if webhook service is running or not");
            e.printStackTrace();
        }
        catch (Exception e)
        {
            System.err.println("ZoomUserActTest-->["+this.reportingName+"] Error occurred in zoom user activity event test");
            e.printStackTrace();
        }
        finally {
            try
            {
                // If getConnection failed, conn is null and the resulting exception is swallowed
                // by the empty catch.
                conn.close();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Reads twelve columns of the current row by name, passes each through isNull and joins them
     * with the literal ~!~ into one detail line.
     */
    public String buildDDLine(ResultSet rs) throws SQLException, ParseException
    {
        String evt = isNull(rs.getString("event"));
        String evtTime = isNull(rs.getString("eventtime"));

        String accId = isNull(rs.getString("accountid"));
        String objId = isNull(rs.getString("objectid"));
        String dateTime = isNull(rs.getString("datetime"));
        String email = isNull(rs.getString("email"));
        String loginType = isNull(rs.getString("logintype"));
        String clientType = isNull(rs.getString("clienttype"));
        String version = isNull(rs.getString("version"));
        String presenceStatus = isNull(rs.getString("presencestatus"));
        String personalNotes = isNull(rs.getString("personalnotes"));
        String oldObjPersonalNotes = isNull(rs.getString("oldobjpersonalnotes"));

        //zoom user activity event dd fields
        String ddLine = evt + "~!~" + evtTime + "~!~" + accId + "~!~" + objId + "~!~" + email + "~!~" + dateTime + "~!~" + loginType + "~!~" + clientType
                + "~!~" + version + "~!~" + presenceStatus + "~!~" + personalNotes
                + "~!~" + oldObjPersonalNotes;

        // Eleven separators join twelve fields, and email comes before dateTime even though
        // dateTime is read first.
        return ddLine;
    }

    /**
     * Returns the value unchanged and untrimmed when it has any non-space character; null, empty
     * or all-space input becomes the string -5, so " a " stays " a " and "  " becomes -5.
     */
    public String isNull(String arg) {
        if(arg != null && arg.trim().length() > 0)
            return arg;
        else
            return "-5";
    }
}
