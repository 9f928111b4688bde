/*
 * Builds the detail lines for ACPolicyTest results, with one public method per policy category.
 * Each method takes its category's Hashtable from the ACPolicyTest passed in and looks up the
 * HashSet for the component code. It then adds every non-empty string with addLine and calls
 * uploadResults. The methods differ only in which Hashtable they read, and the lookup key is ccode
 * without its leading "+". A null or empty table returns before any upload. Errors while looking
 * up are logged and the upload still runs. The uploadStatus field is shared by all methods.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class ACPolicyTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any method here. Each upload
     * overwrites it, and an early return leaves the earlier value in place.
     */
    boolean uploadStatus=false;

    /**
     * Hands the display name straight to EgTest_DD.
     */
    public ACPolicyTest_DD ( String display_name ) {
        super(display_name);
    }

    /**
     * Adds the entries of ddJailBrokenHash for one component code. test must be an ACPolicyTest;
     * any other type throws ClassCastException, which the first catch logs before the upload is
     * still attempted. test_name is not passed on to uploadResults.
     */
    public void jail_broken_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddJailBrokenHash;
            // Returning here skips uploadResults as well, so a missing or empty table means
            // nothing is uploaded for this call.
            if(ht==null || ht.size()==0) return;
            // For example, "+42" gives the key "42". Without a leading "+", key stays null and
            // Hashtable.get(null) throws NullPointerException, which the catch below logs, so no
            // lines are added. A null ccode fails the same way at startsWith.
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            // The cast needs the stored value to be a HashSet, and each element is then cast to
            // String. Any other type throws ClassCastException and is logged by the catch.
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                // HashSet iteration has no defined order, so the same set may add its lines in a
                // different order on another run.
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    // Null and empty strings are dropped, so no blank lines are added.
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            // The catch only logs, and control then falls through to the upload below, so results
            // are sent even when the detail lines failed.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // Called after the lines are added, so everything added above is in place when the
            // upload runs. Upload errors have their own catch with a fixed message.
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps as jail_broken_dd, reading ddpinPwdHash. The table is checked for content, the
     * "+"-stripped ccode picks a HashSet, its non-empty strings are added and the results
     * uploaded.
     */
    public void devPin_Pwd_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddpinPwdHash;
            // An early return here also leaves uploadStatus holding whatever an earlier call
            // stored.
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // Upload errors are logged and not rethrown, so the caller learns the outcome only
            // through uploadStatus.
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddCameraHash. A code with no entry in the table adds no lines, but the
     * upload still runs.
     */
    public void disa_camera_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddCameraHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            // get returns null when no set exists for the key, and the null check below then skips
            // the loop.
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddMicroPhoneHash.
     */
    public void disa_micro_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddMicroPhoneHash;
            if(ht==null || ht.size()==0) return;
            // A ccode of just "+" gives an empty key, which is looked up like any other.
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                // A HashSet cannot hold duplicates, so each distinct string is added once per
                // call.
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddLocHash: empty table check, "+"-stripped lookup, add the non-empty
     * strings, then upload.
     */
    public void disa_loc_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddLocHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any lookup failure, such as a wrong value type in the table, ends up here and the
            // upload below still runs.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddSmsHash.
     */
    public void disa_sms_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddSmsHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            // Uploads whether or not any lines were added above.
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddScreenHash.
     */
    public void disa_sc_ca_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddScreenHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddSensorHash, plus a print of the whole table to standard output.
     */
    public void disa_sensor_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddSensorHash;
            // The print runs before the null check, so a missing table prints "sensor hash null"
            // and then returns without uploading.
            System.out.println("sensor hash " + ht);
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddBlockLogHash.
     */
    public void block_log_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddBlockLogHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            // Logs the full stack trace, while an upload failure below logs only a fixed message.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddVpnHash.
     */
    public void vpn_mode_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddVpnHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddFileHash.
     */
    public void file_access_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddFileHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddWifiHash.
     */
    public void wifi_cnt_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddWifiHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }

    /**
     * Same steps with ddNetworkHash, the last of the per-category methods sharing this flow.
     */
    public void nw_acces_dd(String test_result, String cur_time, String test_name, String timeout, String description,
            String remedy, String ccode, String cname,String host_id,String version_no, EgTest test) {
        try{
            String key = null;
            Hashtable ht = ((ACPolicyTest)test).ddNetworkHash;
            if(ht==null || ht.size()==0) return;
            if (ccode.startsWith("+")){
                key = ccode.substring(1);
            }
            HashSet hs = (HashSet)ht.get(key);

            if(hs!= null && hs.size()>=0){
                Iterator itr = hs.iterator();
                while(itr.hasNext()){
                    String temp = (String)itr.next();
                    if(temp!=null && temp.length() > 0){
                        addLine(temp);
                    }
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try {
            uploadStatus  = uploadResults(test_result, cur_time, timeout, description, remedy,
                    ccode,cname,host_id,version_no);
            if (uploadStatus == false) {

            }
        }
        catch (Exception e) {
            logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
        }
    }
}
