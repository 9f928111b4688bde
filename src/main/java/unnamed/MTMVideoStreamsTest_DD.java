/*
 * Pushes the text records that an MTMVideoStreamsTest object holds in its hshmap through the
 * inherited addLine and uploadResults calls. Each of the five public _dd methods selects one map
 * key. If the map and that key's list are both non-empty it calls the private upload helper;
 * otherwise it returns with no side effect. upload first hands every non-empty record to addLine,
 * in list order, and then calls uploadResults exactly once, storing its boolean in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMVideoStreamsTest_DD extends EgTest_DD {

    /**
     * Within this class set only by upload; it holds the last uploadResults outcome and is left as
     * it was if that call throws, so it can still read true after a later failure.
     */
    boolean uploadStatus = false;

    public MTMVideoStreamsTest_DD(String scriptName) {
        super(scriptName);
    }

    public void GdStrmCnt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        // Throws ClassCastException unless EgObj is an MTMVideoStreamsTest; the raw map gives no
        // type check on its values until the ArrayList cast below.
        HashMap hashMapData = ((MTMVideoStreamsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("VdoGdStrmCntList");
        // A missing key yields null from HashMap.get, so a run that never stored this list makes
        // no addLine or uploadResults call.
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void ViPstFclr_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        HashMap hashMapData = ((MTMVideoStreamsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("VideoPoorDueToVideoPostFecplr");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void ViLFrPrAg_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        HashMap hashMapData = ((MTMVideoStreamsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("VideoPoorDueToVideoLocalFrameLossPercentageAvg");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    public void ViFrRteAg_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        HashMap hashMapData = ((MTMVideoStreamsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("VideoPoorDueToVideoFrameRateAvg");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }

    /**
     * Follows the same steps as the other four _dd methods.
     */
    public void PrStrmcnt_dd(String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN, String vdStrmCnt,
                             EgTest EgObj) {

        HashMap hashMapData = ((MTMVideoStreamsTest) EgObj).hshmap;

        if ((hashMapData == null) || (hashMapData.size() == 0)) {
            return;
        }
        ArrayList audioList = (ArrayList) hashMapData.get("VideoPoorStreamCount");
        if ((audioList == null) || (audioList.size() == 0)) {
            return;
        }
        upload(audioList, strtTim, endTim, hr, frstIP, secIP, confID, frstUPN, secUPN, vdStrmCnt);
    }


    private void upload(ArrayList audioList, String strtTim, String endTim, String dat, String hr, String frstIP, String secIP, String confID, String frstUPN, String secUPN) {
        int size = audioList.size();
        // size is read once before the loop; each element is cast to String, and empty or null
        // records are dropped, so a list of three items with one empty string yields two addLine
        // calls.
        for (int i = 0; size > i; i++) {
            String record = (String) audioList.get(i);
            if ((record != null) && (record.length() > 0)) {
                addLine(record);
            }
        }
        try {
            uploadStatus = uploadResults(strtTim, endTim, dat, hr, frstIP, secIP, confID, frstUPN, secUPN);
            if (uploadStatus) {
                return;

            }

        } catch (Exception e) {
            // The exception is printed, a fixed message is logged and the method returns normally,
            // so the caller gets no signal of the failure.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
