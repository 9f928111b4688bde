/*
 * Uploads the per-user detail rows collected by ZoomAPIChtMetsTest, with one method for each of
 * its ten row lists. Each method casts the given test to ZoomAPIChtMetsTest, takes one list field,
 * passes every row to addLine in list order, and then calls uploadResults with the deployment and
 * holder arguments. The methods read the lists when they are called, so they see rows only after
 * computeMeasures has filled them and before freeTest replaces them. An empty list uploads
 * nothing, and any exception, including a failed cast, is logged with the prevID instead of being
 * thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class ZoomAPIChtMetsTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent uploadResults call. Each method overwrites it, and an
     * empty list leaves it unchanged, so after several calls it reflects only the last upload that
     * actually ran.
     */
    boolean uploadStatus = false;

    public ZoomAPIChtMetsTest_DD( String tempDirectory ) //constructor
    {
        super( tempDirectory );
    }

    /**
     * Uploads the total_sent rows. Each row still carries the running total at the time the user
     * was read, so for users with 3 and then 5 the uploaded values are 3 and 8.
     */
    public void ZOTotSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            // A test of any other class fails this cast with ClassCastException, which the catch
            // below logs; nothing is uploaded.
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).total_sentdd;
            // Returning here skips uploadResults entirely, so a day with no non-zero users, or a
            // Show_N_DD of none, makes no upload call for this measure.
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            // Rows are queued in the order they were collected, which is page order and then user
            // order within each page.
            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            // The upload is called once, after all rows are queued, and receives the whole batch.
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            // The full stack trace is logged as text together with the entity and prevID, so a
            // failure here does not stop the uploads for the other measures.
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to p2p_sentdd; this list is capped separately, so its
     * users can differ from the total_sent list.
     */
    public void ZOP2PSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).p2p_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to group_sentdd, whose rows carry the running group_sent
     * total.
     */
    public void ZOGrpSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).group_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to files_sentdd; a user gets a row here only if both
     * total_sent and files_sent were above zero.
     */
    public void ZOFileSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).files_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to text_sentdd, whose rows carry the running text_sent
     * total.
     */
    public void ZOTextSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).text_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to images_sentdd, whose rows carry the running images_sent
     * total.
     */
    public void ZOImagSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).images_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to code_sippet_sentdd, whose rows carry the running
     * code_sippet_sent total.
     */
    public void ZOCodSiSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).code_sippet_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to giphys_sentdd, whose rows carry the running giphys_sent
     * total.
     */
    public void ZOGipSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).giphys_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to audio_sentdd, whose rows carry the running audio_sent
     * total.
     */
    public void ZOAudSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).audio_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

    /**
     * Same steps as ZOTotSe_dd, applied to video_sentdd; as with every list here, an empty list
     * returns before any upload.
     */
    public void ZOVidSe_dd( String measureDeploymentName, String prevID, String subReportingName, String entityName, String holder, String holderName, String createdBy, String analysisType, String analysisMethod, String numDataPoints, EgTest test ) {
        try {
            ArrayList dd_rows = ((ZoomAPIChtMetsTest) test).video_sentdd;
            if ((dd_rows == null) || (dd_rows.size() == 0)) {
                return;
            }

            for (int i = 0; dd_rows.size() > i; i++) {
                addLine((String) dd_rows.get(i));
            }
            uploadStatus = uploadResults(measureDeploymentName, prevID, entityName, holder, holderName, createdBy, analysisType, analysisMethod, numDataPoints);

            if (uploadStatus) {

            }
        } catch (Exception ex) {
            String err = EgInstallInfo.getStackTraceAsString(ex);
            System.err.println("ZoomAPIChtMetsTest-->[" + entityName + "] Error occurred while upload dd for " + prevID + " measure -- " + err);
        }
    }

}
