/*
 * Uploads the record lists kept in an MTMWHCalSumryTest object's hshmap, choosing one list per
 * public _dd method, through the inherited addLine and uploadResults calls. Each of the eight _dd
 * methods casts the given test object. It returns quietly when the map or its key's list is
 * missing or empty, and otherwise forwards the list to upload. upload passes every non-empty
 * record to addLine first and then makes one uploadResults call, whose boolean it stores in
 * uploadStatus; any Exception from that call is printed and logged instead of propagating.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMWHCalSumryTest_DD extends EgTest_DD {

    /**
     * Within this class written only by upload: each uploadResults call that returns overwrites
     * it, and a throwing call leaves the previous value in place, so after a mixed sequence it
     * reflects the last call that returned.
     */
    boolean uploadStatus = false;

    public MTMWHCalSumryTest_DD(String scriptName) {
        super(scriptName);
    }

    public void MedSudedStrmCt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                  EgTest EgObj) {

        // EgObj has to be an MTMWHCalSumryTest; any other type fails the cast with
        // ClassCastException, and null fails on the hshmap read.
        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        // An empty map is treated like a missing one: no addLine call is made and no upload is
        // attempted.
        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("TotalMediaSuccessStreamCount");
        // HashMap.get returns null for an absent key, so this check also covers a key the test
        // never stored.
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        // Only entered with at least one element; if every element is null or empty, upload still
        // calls uploadResults with no addLine call made for this list.
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void ClSupSudStrmCt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                  EgTest EgObj) {

        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("TotalCallSetupSuccessStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void MedFldStrmCt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                EgTest EgObj) {

        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("TotalMediaFailedStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void ClSupFldStrmCt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                  EgTest EgObj) {

        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("TotalCallSetupFailedStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    /**
     * Identical steps to the other seven _dd methods; the map key is the only difference.
     */
    public void ClDrpdStrmCt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                EgTest EgObj) {

        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("TotalCallDroppedStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void MedFldFWStrmCt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                  EgTest EgObj) {

        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("MediaFailedDueToFirewallDPIStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void FWIPBldStrmCt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                 EgTest EgObj) {

        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("MediaFailedDueToFirewallIPBlockedStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void MFldOtrStrmCnt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                                  EgTest EgObj) {

        HashMap hashMapData = ((MTMWHCalSumryTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("MediaFailedDueToOtherStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }


    private void upload(ArrayList audioList, String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN) {
        int size = audioList.size();
        // Loops by index up to the size read before the loop, keeping list order; each element is
        // cast to String, so a non-String value throws here, outside the try. For ["10", "", "7"],
        // two records reach addLine.
        for (int i = 0; size > i; i++) {
            String record = (String) audioList.get(i);
            if ((record != null) && (record.length() > 0)) {
                addLine(record);
            }
        }
        try {
            // Called once per list, after its records are passed on, regardless of how many were
            // skipped.
            uploadStatus = uploadResults(strtTim, endTim, dat, hr, frstIP, secIP, confID, frstUPN, secUPN);
            if (uploadStatus) {
                return;

            }

        } catch (Exception e) {
            e.printStackTrace();
            // The log text ends with e's toString output, naming the exception class and message;
            // the method then returns normally, so the _dd caller sees no error.
            logToErrorFile("MTMWHCalSumryTest_DD Error", "Exception while uploading" + e);
            return;
        }
    }
}
