/*
 * Builds drill-down detail rows for the metrics of an AWSELBNetworkTest run. Each public handler
 * takes the test object and derives an id from the request path. It reads that id's entry from one
 * of the test object's per-metric Hashtables, passes each stored line to the inherited addLine,
 * and then calls uploadResults with the request parameters. The test object's tables must be
 * filled before a handler runs: an id that is missing from its table adds no lines, but the upload
 * still goes ahead. The only field declared here is uploadStatus, which every handler overwrites
 * with its own upload result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class consists of the Drill Down function for selected test
 *
 */

class AWSELBNetworkTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call from whichever handler ran last. It is
     * false until an upload returns true, and it keeps its previous value when uploadResults
     * throws, because the assignment never completes.
     */
    boolean uploadStatus = false;

    /*
     *
     * Function : AWSELBNetworkTest_DD
     * Description : This function is to invoke drill down functionality.
     * Input Parameters : testName
     * Return Value : None
     *
     */

    public AWSELBNetworkTest_DD(String testName) {
        // Passes the test name straight to the EgTest_DD constructor; this class does no setup of
        // its own.
        super(testName);
    }

    /*
     *	Function: Total_listners_dd()
     *	Description	: 	This function sets Total_listners_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Total_listners_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        // testobj must be an AWSELBNetworkTest, or this cast throws ClassCastException before any
        // line is added. That exception reaches the caller, because the try block covers only the
        // upload.
        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        // the path starts with a separator character that is not part of the id
        String targetId = path.substring(1, path.length()).trim();

        // The handler reads the monitor's own table through this reference and never adds or
        // removes entries.
        Hashtable ht_listner = mon.ht_listner;
        // With the null check and the containsKey guard, a table that was never built, or an id
        // with no entry, yields no rows; the upload below still runs.
        if (ht_listner != null && ht_listner.containsKey(targetId)) {
            // Each entry must be an ArrayList whose elements are Strings; any other type throws
            // ClassCastException here or at the element cast.
            ArrayList list = (ArrayList) ht_listner.get(targetId);
            // Empty lists are skipped, and the size is read once, so the loop walks indices 0 to
            // size-1 and rows keep the order in which they were stored.
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    // Null elements are skipped rather than passed to addLine; a list of three
                    // entries with one null yields two rows.
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        try {
            // uploadResults receives the request parameters, including the original path rather
            // than the trimmed id, and its boolean result replaces uploadStatus for the whole
            // object.
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            // Any exception from uploadResults is printed to standard error and recorded through
            // logToErrorFile, then swallowed, so the caller sees a normal return.
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Healthy_host_dd()
     *	Description	: 	This function sets Healthy_host_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Healthy_host_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        // Example: a path of "/abc " becomes "abc", since substring(1, length) drops the leading
        // character and trim removes the trailing space. A one-character path gives an empty id,
        // and an empty path makes substring throw StringIndexOutOfBoundsException.
        String targetId = path.substring(1, path.length()).trim();

        Hashtable ht_targetHHost = mon.ht_targetHHost;
        // Rows come only from ht_targetHHost; a missing table or id produces none but does not
        // stop the upload.
        if (ht_targetHHost != null && ht_targetHHost.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_targetHHost.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        // Only the upload is guarded, so a failed cast or substring above propagates while upload
        // failures are logged.
        try {
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Unhealthy_host_dd()
     *	Description	: 	This function sets Unhealthy_host_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Unhealthy_host_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        // Spaces right after the separator are trimmed as well: "/ x1" becomes " x1" after
        // substring and "x1" after trim.
        String targetId = path.substring(1, path.length()).trim();

        // This handler and Healthy_host_dd differ only in the table they read; here it is
        // ht_targetUHHost.
        Hashtable ht_targetUHHost = mon.ht_targetUHHost;
        if (ht_targetUHHost != null && ht_targetUHHost.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_targetUHHost.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        // Lines go to addLine exactly as stored; no header, formatting or count is
                        // added here.
                        addLine(line);
                    }
                }
            }
        }

        try {
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Actve_flw_count_dd()
     *	Description	: 	This function sets Actve_flw_count_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Actve_flw_count_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // Rows for this handler come from ht_actTCPFlow, keyed by the same trimmed id as the other
        // tables.
        Hashtable ht_actTCPFlow = mon.ht_actTCPFlow;
        if (ht_actTCPFlow != null && ht_actTCPFlow.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_actTCPFlow.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        try {
            // Because each handler overwrites uploadStatus, running two handlers in turn leaves
            // only the second one's result in the field.
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: New_flw_count_dd()
     *	Description	: 	This function sets New_flw_count_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void New_flw_count_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // ht_newTCPFlow is read at call time, so the rows reflect whatever the monitor held when
        // the drill-down was requested.
        Hashtable ht_newTCPFlow = mon.ht_newTCPFlow;
        if (ht_newTCPFlow != null && ht_newTCPFlow.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_newTCPFlow.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        try {
            // The upload runs even when no line was added, for example when the id is absent from
            // ht_newTCPFlow.
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Process_data_dd()
     *	Description	: 	This function sets Process_data_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Process_data_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // Rows come from ht_processByte; each value must be an ArrayList of Strings, as the casts
        // below require.
        Hashtable ht_processByte = mon.ht_processByte;
        if (ht_processByte != null && ht_processByte.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_processByte.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        // Each non-null String becomes one row, so a stored list of two lines
                        // produces two rows for that id.
                        addLine(line);
                    }
                }
            }
        }

        try {
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Tcp_client_dd()
     *	Description	: 	This function sets Tcp_client_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Tcp_client_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // Rows come from ht_clientRst; a null table reference is tolerated and treated the same as
        // a missing id.
        Hashtable ht_clientRst = mon.ht_clientRst;
        if (ht_clientRst != null && ht_clientRst.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_clientRst.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        // Failures in uploadResults are logged instead of thrown, so callers cannot tell from this
        // method whether the upload worked.
        try {
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Tcp_elb_dd()
     *	Description	: 	This function sets Tcp_elb_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Tcp_elb_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // Rows come from ht_elbReset under the id taken from the path, with its first character
        // removed.
        Hashtable ht_elbReset = mon.ht_elbReset;
        if (ht_elbReset != null && ht_elbReset.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_elbReset.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        // As in every handler, the lines are added before the upload call, so the upload runs only
        // after this metric's rows are in place.
        try {
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Tcp_target_dd()
     *	Description	: 	This function sets AWS ELB Network Test DRILL DOWN Table for Tcp_target_dd Metric
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Tcp_target_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // Rows come from ht_targetRst; an entry with an empty list adds nothing but the upload
        // still happens.
        Hashtable ht_targetRst = mon.ht_targetRst;
        if (ht_targetRst != null && ht_targetRst.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_targetRst.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        // uploadStatus is set only if uploadResults returns; when it throws, the field keeps the
        // value from the previous call.
        try {
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Total_target_dd()
     *	Description	: 	This function sets Total_target_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Total_target_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // Rows come from ht_totTargets, using the same id derivation as every other handler in
        // this class.
        Hashtable ht_totTargets = mon.ht_totTargets;
        if (ht_totTargets != null && ht_totTargets.containsKey(targetId)) {
            ArrayList list = (ArrayList) ht_totTargets.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        // The upload call and its error handling match every other handler, so a change to that
        // behavior has to be made in all of them.
        try {
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: NWELB_state_dd()
     *	Description	: 	This function sets NWELB_state_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void NWELB_state_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // the state table holds a single line per id, not a list
        Hashtable ht_ddState = mon.ht_ddState;
        // Unlike the other tables, each value here must be a String; an ArrayList stored under the
        // id would throw ClassCastException on the cast below.
        if (ht_ddState != null && ht_ddState.containsKey(targetId)) {
            String line = (String) ht_ddState.get(targetId);
            if (line != null) {
                // At most one row is added per call, because the entry is a single line rather
                // than a list.
                addLine(line);
            }
        }

        try {
            // The upload runs with the same parameters as the list-based handlers, even though at
            // most one line was added.
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /*
     *	Function: Other_target_dd()
     *	Description	: 	This function sets Other_target_dd drill down view
     * 	Input Parameters: test_id,start_time,end_time,host,port,level,path,value,waterfall,test_name,testobj
     * 	Output Parameters: None
     *	Return Value	: None
     */

    public void Other_target_dd(String test_id, String start_time, String end_time, String host, String port, String level, String path, String value, String waterfall, String test_name, EgTest testobj) {

        AWSELBNetworkTest mon = (AWSELBNetworkTest) testobj;

        String targetId = path.substring(1, path.length()).trim();

        // Rows come from the otherTarget table; the guards match the other list-based handlers, so
        // a missing id yields no rows.
        Hashtable otherTarget = mon.otherTarget;
        if (otherTarget != null && otherTarget.containsKey(targetId)) {
            ArrayList list = (ArrayList) otherTarget.get(targetId);
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String line = (String) list.get(i);
                    if (line != null) {
                        addLine(line);
                    }
                }
            }
        }

        try {
            // The result of this final upload overwrites uploadStatus like every other handler;
            // exceptions are printed, logged and swallowed below.
            uploadStatus = uploadResults(test_id, start_time, host, port, level, path, value, waterfall, test_name);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

}
