package unnamed;

import java.util.ArrayList;

/**
 * Detail handlers for AppStreamTest measures. Each one reads the tables that the test filled
 * during its last computeMeasures run.
 */
public class AWSAppStreamTest_DD extends EgTest_DD {

    public AWSAppStreamTest_DD(String Id) {

        super(Id);

    }
    /**
     * This field is shared by all handlers and holds the result of the most recent upload.
     */
    boolean uploadStatus = false;

    /**
     * Adds the detail lines for the measure and uploads them
     * 
     * @param dd_id
     *            Parameter is for the unique id of the Diagnostic detail
     * @param dd_name
     *            Parameter contains the Diagnostic Detail name
     * @param type
     *            Parameter contains the type of the Diagnostic detail
     * @param status
     *            Parameter contains status of the Diagnostic detail
     * @param starttime
     *            Parameter contains startime of the Diagnostic detail
     * @param endtime
     *            Parameter contains endtime of the Diagnostic detail
     * @param uKey
     *            Parameter contains unique key of measures
     * @param measure_name
     *            Parameter contains measure_name value
     * @param measure_key
     *            Parameter contains measure_key value
     * @param nodename
     *            Parameter contains nodename value
     * 
     */public void Fleet_state_dd(String dd_id, String dd_name, String type, String status, String starttime, String endtime, String uKey,
            String measure_name, String measure_key, String nodename, EgTest test) {
        // Failures while reading are swallowed, so the upload still runs with whatever lines were
        // added before the failure.
        try {

            // The test passed in must be an AWSAppStreamTest; any other type fails this cast and
            // adds no lines.
            AWSAppStreamTest AppStream = (AWSAppStreamTest) test;// Type casting

            String State_Key = uKey;

            // The first character of uKey is dropped to get the "resource:instance" key used by
            // the test's tables. For example, "Xfleet:id" becomes "fleet:id".
            State_Key = State_Key.substring(1).trim();

            String st_State_Sessions = (String) AppStream.ht_DDState.get(State_Key);

            if (st_State_Sessions != null) {

                // One line carrying all the "~!~"-joined fleet details is added.
                addLine(st_State_Sessions);

            }

            st_State_Sessions = null;

        } catch (Exception ex) {
            // Exception catching if any exception occurs while fetching
            // the data details
        }
        try {

            // The upload runs even when no lines were added.
            uploadStatus = uploadResults(dd_id, dd_name, status, starttime, endtime, uKey, measure_name, measure_key, nodename);

            if (!uploadStatus) {

                return;
            }

        } catch (Exception ex) {
            // Exception catching if any exception occurs while
            // Uploading Client Data
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading AWSAppStreamTest_DD connection failuer");

        }

    }

    public void No_of_stacks_dd(String dd_id, String dd_name, String type, String status, String starttime, String endtime, String uKey,
            String measure_name, String measure_key, String nodename, EgTest test) {

        ArrayList lis_Stacks_w_c = null;

        try {

            AWSAppStreamTest AppStream = (AWSAppStreamTest) test;// Type casting

            String st_Stacks_Key = uKey;

            // The same one-character prefix is stripped as in Fleet_state_dd.
            st_Stacks_Key = st_Stacks_Key.substring(1).trim();

            lis_Stacks_w_c = (ArrayList) AppStream.ht_DDStacks.get(st_Stacks_Key);

            if (lis_Stacks_w_c != null && lis_Stacks_w_c.size() > 0) {

                // Each stack name is added as its own line, and null entries are skipped.
                for (int cou = 0; cou < lis_Stacks_w_c.size(); cou++) {

                    String st_Stacks = (String) lis_Stacks_w_c.get(cou);

                    if (st_Stacks != null) {

                        addLine(st_Stacks);
                    }
                    st_Stacks = null;
                }

            }

        } catch (Exception ex) {
            // Exception catching if any exception occurs while fetching
            // the data details
        }
        try {

            uploadStatus = uploadResults(dd_id, dd_name, status, starttime, endtime, uKey, measure_name, measure_key, nodename);

            if (!uploadStatus) {

                return;
            }

        } catch (Exception ex) {
            // Exception catching if any exception occurs while
            // Uploading Client Data
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading AWSAppStreamTest_DD connection failuer");

        }

        lis_Stacks_w_c = null;
    }

    public void User_conect_dd(String dd_id, String dd_name, String type, String status, String starttime, String endtime, String uKey,
            String measure_name, String measure_key, String nodename, EgTest test) {

        ArrayList lis_Con_w_c = null;

        try {
            AWSAppStreamTest AppStream = (AWSAppStreamTest) test;// Type casting

            String st_Con_Key = uKey;

            // The key is derived the same way as in the other handlers, so it has to stay in step
            // with the key format used in AWSAppStreamTest.
            st_Con_Key = st_Con_Key.substring(1).trim();

            lis_Con_w_c = (ArrayList) AppStream.ht_DDConSesion.get(st_Con_Key);

            if (lis_Con_w_c != null && lis_Con_w_c.size() > 0) {

                // Each connected-session entry becomes one line, and null entries are skipped.
                for (int cou = 0; cou < lis_Con_w_c.size(); cou++) {

                    String st_Con_Sessions = (String) lis_Con_w_c.get(cou);

                    if (st_Con_Sessions != null) {

                        addLine(st_Con_Sessions);
                    }
                    st_Con_Sessions = null;
                }

            }

        } catch (Exception ex) {
            // Exception catching if any exception occurs while fetching
            // the data details
        }
        try {

            uploadStatus = uploadResults(dd_id, dd_name, status, starttime, endtime, uKey, measure_name, measure_key, nodename);

            if (!uploadStatus) {

                return;
            }

        } catch (Exception ex) {
            // Exception catching if any exception occurs while
            // Uploading Client Data
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading AWSAppStreamTest_DD");

        }

        lis_Con_w_c = null;
    }

    public void User_disconect_dd(String dd_id, String dd_name, String type, String status, String starttime, String endtime, String uKey,
            String measure_name, String measure_key, String nodename, EgTest test) {

        ArrayList lis_NotCon_w_c = null;

        try {
            AWSAppStreamTest AppStream = (AWSAppStreamTest) test;// Type casting

            String st_NotCon_Key = uKey;

            // The same key stripping applies, reading from the not-connected session table.
            st_NotCon_Key = st_NotCon_Key.substring(1).trim();

            lis_NotCon_w_c = (ArrayList) AppStream.ht_DDNotConSesion.get(st_NotCon_Key);

            if (lis_NotCon_w_c != null && lis_NotCon_w_c.size() > 0) {

                // Each not-connected session entry becomes one line, and null entries are skipped.
                for (int cou = 0; cou < lis_NotCon_w_c.size(); cou++) {

                    String st_NotCon_Sessions = (String) lis_NotCon_w_c.get(cou);

                    if (st_NotCon_Sessions != null) {

                        addLine(st_NotCon_Sessions);
                    }
                    st_NotCon_Sessions = null;
                }

            }

        } catch (Exception ex) {
            // Exception catching if any exception occurs while fetching
            // the data details
        }
        try {

            uploadStatus = uploadResults(dd_id, dd_name, status, starttime, endtime, uKey, measure_name, measure_key, nodename);

            if (!uploadStatus) {

                return;
            }

        } catch (Exception ex) {
            // Exception catching if any exception occurs while
            // Uploading Client Data
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading AWSAppStreamTest_DD");

        }

        lis_NotCon_w_c = null;
    }

}
