/*
 * Moves the record lists that an MTMWHAudioStrmsTest object stores in its hshmap into the
 * inherited addLine and uploadResults calls, one list per public _dd method. Every _dd method runs
 * the same three steps: cast the test object and read its map; return early if the map or its own
 * key's list is null or empty; otherwise pass that list to upload. upload hands each non-empty
 * record to addLine and then calls uploadResults once, saving the boolean it returns. The eight
 * _dd methods differ only in the key they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMWHAudioStrmsTest_DD extends EgTest_DD {

    /**
     * Keeps the boolean from the most recent uploadResults call; false until one returns, and
     * unchanged when one throws.
     */
    boolean uploadStatus = false;

    public MTMWHAudioStrmsTest_DD(String scriptName) {
        super(scriptName);
    }

    public void AUcfStm_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                           EgTest EgObj) {

        // A non-MTMWHAudioStrmsTest argument makes this cast throw ClassCastException before any
        // check runs; a null EgObj gives NullPointerException on the field read.
        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        // Null or empty map: return at once, with no addLine or uploadResults call.
        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        // The value under the key must be an ArrayList or null, otherwise this cast throws; a
        // missing key gives null and the next check returns.
        ArrayList audioList = (ArrayList) hashMapData.get("audioUnclassifiedStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        // Only reached when the list holds at least one element, though every element may still be
        // skipped by upload's filter, in which case uploadResults still runs with no addLine call
        // made for this list.
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void APrStm_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                          EgTest EgObj) {

        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("audioPoorStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void AGdStm_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                          EgTest EgObj) {

        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("audioGoodStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void APrDJtr_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                           EgTest EgObj) {

        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("audioPoorJitterCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void APrDPktLs_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("audioPoorPacketLossCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    /**
     * Same early-return checks and hand-off as the methods above, reading a different key.
     */
    public void APrDDgdtn_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("audioPoorDegradationCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void APrDRndTp_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("audioPoorRoundTripCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void APrDCnclRt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                              EgTest EgObj) {

        HashMap hashMapData = ((MTMWHAudioStrmsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("audioPoorConcealedRatioCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }


    private void upload(ArrayList audioList, String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN) {
        int size = audioList.size();
        // Walks the list by index in order; each element is cast to String, so a non-String entry
        // throws outside the try below. Null and zero-length strings are skipped, e.g. ["x", null,
        // "y"] gives two addLine calls.
        for (int i = 0; size > i; i++) {
            String record = (String) audioList.get(i);
            if ((record != null) && (record.length() > 0)) {
                addLine(record);
            }
        }
        try {
            // Runs once per list, after all its records have been passed to addLine.
            uploadStatus = uploadResults(strtTim, endTim, dat, hr, frstIP, secIP, confID, frstUPN, secUPN);
            if (uploadStatus) {
                return;

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Concatenating e appends its toString text, the class name and message, to the logged
            // message; the exception is not rethrown, so callers continue normally.
            logToErrorFile(" MTMWHAudioStrmsTest_DD Error", "Exception while uploading" + e);
            return;
        }
    }
}
