/*
 * Counts eight kinds of Zoom user events for one client from a local H2 webhook database: created,
 * updated, deleted, activated, deactivated, disassociated, invitation accepted and settings
 * updated. It also keeps capped detail lines for each kind. computeMeasures copies the client's
 * rows from ZOOMUSER_EVENTS into ZOOMUSER_EVENTS_TEMP, walks the copy, and builds each row's line
 * through buildDDLine and isNull. Afterwards it deletes the copied rows from the source table, so
 * each event is counted in one run only. The eight counts form one measure row, and the eight
 * lists remain package-visible fields for readers after the run, until freeTest replaces them.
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

public class ZoomUserTest extends GenericTest
{
    private String clientId = "";
    /**
     * Per-type cap on stored detail lines: -1 keeps every line, 0 keeps none, and a positive n
     * keeps the first n. It stays -1 when Show_N_DD is missing or blank.
     */
    private int showNDD = -1;

    /**
     * Static, so it is shared by every instance; it is read from the agent tester info only while
     * it is still empty, which means on the first construction.
     */
    private static String fieldSep = new String("");

    ArrayList<String> created_dd = new ArrayList<>();
    ArrayList<String> updated_dd = new ArrayList<>();
    ArrayList<String> deleted_dd = new ArrayList<>();
    ArrayList<String> activated_dd = new ArrayList<>();
    ArrayList<String> deactivated_dd = new ArrayList<>();
    ArrayList<String> disassociated_dd = new ArrayList<>();
    ArrayList<String> accepted_dd = new ArrayList<>();
    ArrayList<String> settingsupdated_dd = new ArrayList<>();

    @Override
    public void freeTest()
    {
        // computeMeasures only appends to these lists and compares their size against showNDD, so
        // without new lists old lines would be uploaded again and would fill the cap before new
        // ones.
        created_dd = new ArrayList<>();
        updated_dd = new ArrayList<>();
        deleted_dd = new ArrayList<>();
        activated_dd = new ArrayList<>();
        deactivated_dd = new ArrayList<>();
        disassociated_dd = new ArrayList<>();
        accepted_dd = new ArrayList<>();
        settingsupdated_dd = new ArrayList<>();
    }

    public ZoomUserTest(String[] params)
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
        // Example: "3" gives 3, "x" fails to parse and falls back to 10, "All" gives -1, "NONE"
        // gives 0, and a null or blank value keeps the default -1.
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
            int created = 0, updated = 0, deleted = 0, activated = 0, deactivated = 0, disassociated = 0, accepted = 0, settingsupdated = 0;

            String egInstallDir = System.getenv("EGURKHA_INSTALL_DIR");
            // AUTO_SERVER=TRUE lets H2 share this file database with other processes that have it
            // open.
            conn = DriverManager.getConnection("jdbc:h2:file:" + egInstallDir + "/Webhooks/DB/eGWebhooks;AUTO_SERVER=TRUE","eGWebHooksO365", "DB_PASSWORD_PLACEHOLDER");

            String deleteSQL = "DELETE FROM ZOOMUSER_EVENTS_TEMP WHERE CLIENTID=?";
            String insertSQL = "INSERT INTO ZOOMUSER_EVENTS_TEMP SELECT * FROM ZOOMUSER_EVENTS WHERE CLIENTID=?";
            String selectSQL = "SELECT * FROM ZOOMUSER_EVENTS_TEMP WHERE CLIENTID=?";

            // Clearing this client's temp rows first keeps earlier snapshots out of the count, so
            // the temp table mirrors the source rows present right now.
            PreparedStatement ps = conn.prepareStatement(deleteSQL);
            ps.setString(1, clientId);
            ps.executeUpdate();
            ps = conn.prepareStatement(insertSQL);
            ps.setString(1, clientId);
            int inserted = ps.executeUpdate();

            // inserted is the number of rows copied; when it is zero, only a log line is printed
            // and all eight counts go out as zero.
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

                        // Names are compared case-insensitively in this order; a row whose event
                        // matches none of the eight is skipped without being counted, though its
                        // line was already built.
                        if(event.equalsIgnoreCase("user.created"))
                        {
                            // The counter counts every matching row, while the list is capped;
                            // with showNDD 3 and seven created events, created is 7 and created_dd
                            // holds the first 3 lines.
                            created++;
                            if(showNDD == -1)
                                created_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (created_dd.size() < showNDD)
                                created_dd.add(line);
                        }
                        else if(event.equalsIgnoreCase("user.invitation_accepted"))
                        {
                            accepted++;
                            if(showNDD == -1)
                                accepted_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (accepted_dd.size() < showNDD)
                                accepted_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.updated"))
                        {
                            updated++;
                            if(showNDD == -1)
                                updated_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (updated_dd.size() < showNDD)
                                updated_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.settings_updated"))
                        {
                            settingsupdated++;
                            if(showNDD == -1)
                                settingsupdated_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (settingsupdated_dd.size() < showNDD)
                                settingsupdated_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.deactivated"))
                        {
                            deactivated++;
                            if(showNDD == -1)
                                deactivated_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (deactivated_dd.size() < showNDD)
                                deactivated_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.activated"))
                        {
                            activated++;
                            if(showNDD == -1)
                                activated_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (activated_dd.size() < showNDD)
                                activated_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.disassociated"))
                        {
                            disassociated++;
                            if(showNDD == -1)
                                disassociated_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (disassociated_dd.size() < showNDD)
                                disassociated_dd.add(line);

                        }
                        else if(event.equalsIgnoreCase("user.deleted"))
                        {
                            deleted++;
                            if(showNDD == -1)
                                deleted_dd.add(line);
                            else if (showNDD == 0)
                                continue;
                            else if (deleted_dd.size() < showNDD)
                                deleted_dd.add(line);

                        }
                    }
                }

                // ps is still the select statement here, so this reruns the temp-table query for
                // IDs; ps is replaced inside the loop, but the result set already open is
                // unaffected.
                rs = ps.executeQuery();
                while(rs.next())
                {
                    int id = rs.getInt("ID");

                    // Deleting from the source table by the IDs in the snapshot removes only rows
                    // that were counted, so rows added after the copy wait for the next run.
                    String deleteQuery = "DELETE FROM ZOOMUSER_EVENTS where ID='" + id + "'";
                    ps = conn.prepareStatement(deleteQuery);
                    ps.executeUpdate();
                }
            }
            else
                System.err.println("ZoomUserTest-->["+this.reportingName+"] No record found in user event table.");

            // Value positions define the measures: created, updated, deleted, activated,
            // deactivated, accepted, disassociated, settings updated; accepted comes before
            // disassociated here, unlike the field order.
            ArrayList msmt = new ArrayList();
            msmt.add(new Double(created));
            msmt.add(new Double(updated));
            msmt.add(new Double(deleted));
            msmt.add(new Double(activated));
            msmt.add(new Double(deactivated));
            msmt.add(new Double(accepted));
            msmt.add(new Double(disassociated));
            msmt.add(new Double(settingsupdated));
            addNewMeasure(msmt);
        }
        catch (SQLException e)
        {
            // Any SQLException, including one from a missing table, ends here without adding a
            // measure row.
            System.err.println("ZoomUserTest-->["+this.reportingName+"] Table is not created. Please check if webhook service is running or not");
            e.printStackTrace();
        }
        catch (Exception e)
        {
            System.err.println("ZoomUserTest-->["+this.reportingName+"] Error occurred in zoom user event test");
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
     * Reads 21 columns of the current row by name, passes each through isNull and joins them with
     * the literal ~!~, keeping the current values ahead of the old-object values.
     */
    public String buildDDLine(ResultSet rs) throws SQLException
    {
        String evt = isNull(rs.getString("event"));
        String evtTime = isNull(rs.getString("eventtime"));

        String accId = isNull(rs.getString("accountid"));
        String operatorId = isNull(rs.getString("operatorid"));
        String operator = isNull(rs.getString("operator"));
        String creationType = isNull(rs.getString("creationtype"));
        String timestamp = isNull(rs.getString("timestamp"));
        String objId = isNull(rs.getString("objectid"));
        String firstName = isNull(rs.getString("firstname"));
        String lastName = isNull(rs.getString("lastname"));
        String email = isNull(rs.getString("email"));
        String userType = isNull(rs.getString("usertype"));
        String cusLiveStrmService = isNull(rs.getString("cuslivestrmservice"));
        String cusAttrKey = isNull(rs.getString("cusattrkey"));
        String cusAttrName = isNull(rs.getString("cusattrname"));
        String cusAttrValue = isNull(rs.getString("cusattrvalue"));
        String oldObjId = isNull(rs.getString("oldobjid"));
        String oldObjCusLiveStrmService = isNull(rs.getString("oldobjcuslivestrmservice"));
        String oldObjCusAttrKey = isNull(rs.getString("oldobjcusattrkey"));
        String oldObjCusAttrName = isNull(rs.getString("oldobjcusattrname"));
        String oldObjCusAttrValue = isNull(rs.getString("oldobjcusattrvalue"));

        //zoom user event dd fields
        String ddLine = evt + "~!~" + evtTime + "~!~" + accId + "~!~" + operatorId + "~!~"
                + operator + "~!~" + creationType + "~!~" + timestamp + "~!~" + objId + "~!~" + firstName
                + "~!~" + lastName + "~!~" + email + "~!~" + userType + "~!~"
                + cusLiveStrmService + "~!~" + cusAttrKey + "~!~" + cusAttrName + "~!~"
                + cusAttrValue + "~!~" + oldObjId + "~!~"
                + oldObjCusLiveStrmService + "~!~" + oldObjCusAttrKey + "~!~"
                + oldObjCusAttrName + "~!~" + oldObjCusAttrValue;

        // Twenty separators join 21 fields, so a row with every column empty still yields 21
        // values of -5.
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
