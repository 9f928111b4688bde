/*
 * Turns per-key line lists held by an AzrWVDConctnTest object into uploaded result rows. Each
 * public *_dd method casts the passed EgTest to AzrWVDConctnTest and picks one of its Hashtables.
 * It looks up the entry for the info argument, with any leading plus sign removed, and passes each
 * non-blank stored line through the static replace helper before handing it to the inherited
 * addLine. After the lines are added, the same method calls the inherited uploadResults with its
 * own identity arguments and keeps the outcome in uploadStatus. The azureObj and uploadStatus
 * fields are shared by all these methods and overwritten by whichever one runs last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Inherits fieldSep, addLine, uploadResults and logToErrorFile, none of which are declared in this
 * class; the *_dd methods use all four, reading fieldSep once for every line they keep.
 */
public class AzrWVDConctnTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call made by any *_dd method; it starts false, is
     * overwritten by every call that reaches the upload, and keeps its earlier value when
     * uploadResults throws or when a method returns before uploading.
     */
    boolean uploadStatus = false;
    /**
     * Test object of the current call, reassigned by a cast at the top of each *_dd method; it is
     * null after construction until the first such call, and every debug check reads isDebugOn
     * through it.
     */
    AzrWVDConctnTest azureObj;

    /**
     * Passes the test name straight to EgTest_DD and loads no data, since each *_dd method pulls
     * its rows from the test object it is given.
     */
    public AzrWVDConctnTest_DD(String test_name) {
        super(test_name);

        // Same as the field's default; azureObj only gets a value when a *_dd method casts its
        // testObj argument.
        azureObj=null;

    }

    /**
     * Adds the lines stored under info in azureObj.connectedHash and uploads them; uploadResults
     * receives nine of the ten string arguments in their original order, leaving out monitorId,
     * and testObj is used only for the cast.
     */
    public void Connctd_state_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            // A testObj of any other class throws ClassCastException here; the catch below only
            // prints it, so uploadResults still runs with no lines added by this call.
            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable connectedtHash = azureObj.connectedHash;

            // The return inside the try leaves the whole method, so when the table is null or
            // empty the upload step below is skipped as well and uploadStatus keeps its earlier
            // value.
            if (connectedtHash == null || connectedtHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            // Only a single leading plus is removed, so an info of "+pool" looks up "pool" and
            // "++pool" looks up "+pool"; a null info throws here, the catch prints it, and the
            // upload still runs.
            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // The stored value must be an ArrayList of Strings; a missing key gives null, and a
            // value of another type throws ClassCastException into the catch below.
            ArrayList aList  = (ArrayList)connectedtHash.get(grp);


            // As with the empty table, returning here skips uploadResults, so a key with no list
            // produces no upload for this call.
            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                // Null entries and whitespace-only entries such as "   " are skipped without
                // stopping the loop.
                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                // When the inherited fieldSep is anything other than ~!~ (compared ignoring case),
                // each ~!~ becomes fieldSep; with fieldSep "#", "a~!~b" turns into "a#b", while
                // with fieldSep "~!~" the line is left as is.
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                // Runs after the separator swap, so every <> in the line, including any that
                // fieldSep itself brought in, becomes a dash: "x<>y" turns into "x-y".
                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                // Lines reach addLine in list order, one call per kept entry.
                addLine(line);
            }

        } catch (Exception e) {
            // Printing is the only handling; execution falls through to the upload with whatever
            // lines addLine has already received.
            e.printStackTrace();
        }
        try {
            // Runs even when the loop above threw, but not after the early returns, which leave
            // the method before this try is reached.
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            // Only a fixed message goes to logToErrorFile; the exception itself is not passed on,
            // and uploadStatus is not updated.
            logToErrorFile("Error", "Exception while uploading");
        }


    }


    /**
     * Unlike the list-based methods, reads azureObj.activeConnectedHash, whose entry for the info
     * key is itself a Hashtable; each of its non-blank String values becomes one line, and the
     * inner keys serve only to reach those values.
     */
    public void Active_conn_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable activeInfoHash = azureObj.activeConnectedHash;

            if (activeInfoHash == null || activeInfoHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // The entry is cast to Hashtable, not ArrayList, so the outer table has to map the key
            // to an inner table of String keys and String values; any other type throws into the
            // catch, and the upload still runs.
            Hashtable hashTable  = (Hashtable)activeInfoHash.get(grp);


            if(hashTable == null || hashTable.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] activeInfoHash is null so return!");
                return;
            }

            // Hashtable enumeration follows no defined order, so the order of lines handed to
            // addLine can differ between runs even for the same contents.
            Enumeration activeInfoKeys = hashTable.keys();


            String line;
            String key;
            String value;

            while (activeInfoKeys.hasMoreElements())
            {

                key = (String) activeInfoKeys.nextElement();
                // Blank keys are skipped before their value is read; a key that is not a String
                // throws ClassCastException at the cast above.
                if (key == null || key.trim().length() == 0){
                    continue;
                }

                value  = (String) hashTable.get(key);

                // A blank value is skipped even when its key is kept, so an inner entry
                // contributes a line only if both its key and its value hold non-whitespace text.
                if (value == null || value.trim().length() == 0){
                    continue;
                }

                line = value.trim();


                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                // One addLine per surviving inner entry; the separator and <> rewriting above
                // matches the list-based methods.
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Uploads with the same nine arguments as the other methods, whether or not the
            // enumeration finished.
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Same steps as Connctd_state_dd, reading azureObj.startedHash instead; an empty startedHash
     * or a key without a list ends the call with no upload.
     */
    public void Startd_State_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable startedHash = azureObj.startedHash;

            if (startedHash == null || startedHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            ArrayList aList  = (ArrayList)startedHash.get(grp);


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            // size is read once before the loop, so entries appended to the list while the loop
            // runs are not visited.
            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // After this call uploadStatus reflects only this upload, replacing whatever an
            // earlier method stored.
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }


    /**
     * Same flow over azureObj.completedHash: lines stored under the stripped info key are
     * normalised and added, then uploadResults runs.
     */
    public void Compltd_State_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable completedHash = azureObj.completedHash;

            if (completedHash == null || completedHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // A value that is not an ArrayList throws here and is printed, after which the upload
            // still follows, unlike a missing key, which returns without uploading.
            ArrayList aList  = (ArrayList)completedHash.get(grp);


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                // Runs once per line, so a changed fieldSep takes effect on the next line
                // processed.
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Works on azureObj.failedStateHash with the same list-based steps: strip the plus, fetch the
     * list, normalise each line, add it, upload.
     */
    public void Other_State_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable failedStateHash = azureObj.failedStateHash;

            if (failedStateHash == null || failedStateHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // The list is read, not modified; lines are trimmed and rewritten as local copies
            // before addLine.
            ArrayList aList  = (ArrayList)failedStateHash.get(grp);


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reached after the loop completes or after any exception inside it, never after the
            // early returns above.
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Uses azureObj.UDPProtocolHash; each stored line is passed on after trimming, separator swap
     * and <> replacement.
     */
    public void UDP_prtcl_conn_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable udpConnHash = azureObj.UDPProtocolHash;

            if (udpConnHash == null || udpConnHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // The key is info without its leading plus, so "+g" and "g" both reach the same list.
            ArrayList aList  = (ArrayList)udpConnHash.get(grp);


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The upload arguments do not depend on which table was read; only the lines added
            // before the call differ between methods.
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }


    /**
     * Reads azureObj.desktopTypeHash and adds each non-blank line from the list under the stripped
     * info key before uploading.
     */
    public void Desktop_conn_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable desktopTypeHash = azureObj.desktopTypeHash;

            if (desktopTypeHash == null || desktopTypeHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            ArrayList aList  = (ArrayList)desktopTypeHash.get(grp);


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                // A line without ~!~ passes through replace unchanged, so the swap costs nothing
                // beyond the search.
                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }


    /**
     * Reads azureObj.remoteAppHash with the same list handling; an absent key or empty table means
     * no upload.
     */
    public void Remote_app_conn_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable remoteAppHash = azureObj.remoteAppHash;

            if (remoteAppHash == null || remoteAppHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            ArrayList aList  = (ArrayList)remoteAppHash.get(grp);


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                // Each addLine call receives a trimmed line, so leading and trailing whitespace
                // from the stored entry never reaches the results.
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Reads azureObj.uniqueDetailHash, which the four Unique_* methods share; each adds its own
     * suffix to the key, so one table holds several lists per info value.
     */
    public void Unique_user_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable uniqueDetailsHash = azureObj.uniqueDetailHash;

            if (uniqueDetailsHash == null || uniqueDetailsHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // With info "+pool" the key is "pool:UserName"; the plus is stripped before the suffix
            // is appended.
            ArrayList aList  = (ArrayList)uniqueDetailsHash.get(grp+":UserName");


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Same table as Unique_user_dd but with the ":ClientOS" suffix, so it adds a different list
     * for the same info value.
     */
    public void Unique_clnt_os_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable uniqueDetailsHash = azureObj.uniqueDetailHash;

            if (uniqueDetailsHash == null || uniqueDetailsHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // With info "+pool" the key is "pool:ClientOS"; if only other suffixes exist for that
            // value, the list is null and the method returns without uploading.
            ArrayList aList  = (ArrayList)uniqueDetailsHash.get(grp+":ClientOS");


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Reads the ":ClientVersion" list from azureObj.uniqueDetailHash and follows the shared
     * list-based steps.
     */
    public void Unique_clnt_vrsn_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable uniqueDetailsHash = azureObj.uniqueDetailHash;

            if (uniqueDetailsHash == null || uniqueDetailsHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // With info "pool" the key is "pool:ClientVersion"; a plus-free info is used as is.
            ArrayList aList  = (ArrayList)uniqueDetailsHash.get(grp+":ClientVersion");


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Reads the ":ClientType" list from azureObj.uniqueDetailHash; an empty shared table stops all
     * four Unique_* methods before any lookup.
     */
    public void Unique_clnt_type_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable uniqueDetailsHash = azureObj.uniqueDetailHash;

            if (uniqueDetailsHash == null || uniqueDetailsHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }


            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            // With info "+pool" the key is "pool:ClientType".
            ArrayList aList  = (ArrayList)uniqueDetailsHash.get(grp+":ClientType");


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }

    /**
     * Reads azureObj.notReachableHostHash and, like the other list-based methods, uploads only
     * when the table is non-empty and holds a list for the stripped info key.
     */
    public void Not_reachable_host_dd(String ngId, String profId, String monitorId, String time, String groupName, String hostName, String info, String prdName, String cat, String type, EgTest testObj) {

        try {

            azureObj = (AzrWVDConctnTest) testObj;
            Hashtable notReachableHostHash = azureObj.notReachableHostHash;

            if (notReachableHostHash == null || notReachableHostHash.size() == 0) {
                if(((AzrWVDConctnTest) azureObj).isDebugOn){
                    System.out.println("[AzrWVDConctnTest_DD] Subscrip_status_dd details is null so return!");
                }
                return;
            }

            String grp = info;
            if (grp.startsWith("+")) {
                grp = grp.substring(1);
            }

            ArrayList aList  = (ArrayList)notReachableHostHash.get(grp);


            if(aList == null || aList.size() <0){
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                    System.out.println("[AzrWVDConctnTest_DD] aList is null so return!");
                return;
            }

            int size = aList.size();
            String line;

            for(int i = 0; i < size; i++){
                line = (String)aList.get(i);

                if (line == null || line.trim().length() == 0){
                    continue;
                }

                line = line.trim();

                if (!fieldSep.equalsIgnoreCase("~!~")) {
                    line = replace(line, "~!~", fieldSep);
                }

                if (line.indexOf("<>") > -1) {
                    line = replace(line, "<>", "-");
                }
                if(((AzrWVDConctnTest) azureObj).isDebugOn)
                {
                    System.out.println("[AzrWVDConctnTest_DD] line -->" + line);
                }
                // Lines accumulate through addLine until the uploadResults call that follows the
                // loop.
                addLine(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(ngId, profId, time, groupName, hostName, info, prdName, cat, type);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }


    }


    /**
     * Builds the result left to right: each pass copies the text before the first repl, appends
     * with, then drops everything up to the end of that match. For replace("a~!~b~!~c", "~!~",
     * "|") the passes append "a|" and "b|", leave "c", and return "a|b|c"; text without repl comes
     * back unchanged. A null text throws NullPointerException at the first indexOf.
     */
    public static String replace(String text, String repl, String with) {
        StringBuffer buffer = new StringBuffer();
        // The search restarts on the shortened text, so a with value that contains repl is never
        // searched again and causes no second replacement.
        while (text.indexOf(repl) > -1) {
            buffer.append(text.substring(0, text.indexOf(repl)) + with);
            // Skips past the match by repl.length(), so for "x<>y" with repl "<>" the remaining
            // text becomes "y".
            text = text.substring(text.indexOf(repl) + repl.length(), text.length());
        }
        // Text that ended with repl leaves an empty remainder, so "a<>" gives "a-" with nothing
        // more appended.
        if (text.length() > 0) {
            buffer.append(text);
        }
        return (buffer.toString());
    }
}
