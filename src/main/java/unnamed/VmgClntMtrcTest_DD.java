/*
 * Delivers detail lines and uploads min, max and average values for three client metrics: LAN
 * latency, ISP latency and WiFi signal strength. Each method casts the passed EgTest to
 * VmgClntMtrcTest to read its detail tables, adds the matching stored text through addLine, and
 * then calls uploadResults. An early return in the lookup phase ends the whole method, so nothing
 * is uploaded for that item. An exception in that phase is only printed, and the upload still
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implements data delivery for VmgClntMtrcTest
 */
public class VmgClntMtrcTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the latest uploadResults call made by any of the three methods; it keeps
     * its earlier value when the upload throws.
     */
    boolean uploadStatus = false;

    public VmgClntMtrcTest_DD(String testName)
    {
        super(testName);
    }

    /**
     * Implements delivery for the local LAN server latency details
     */
    public void LAN_latency_dd(String updateName, String updateUnits, String updateDescription, String lanMinLatency, String lanMaxLatency,
            String lanAvgLatency, String ispServerIP, String parentName, String fetchUrlForMeasure, String mGroupKey, EgTest egt)
    {
        try
        {
            VmgClntMtrcTest vmgClntMtrcTest = (VmgClntMtrcTest) egt;
            String hostName = ispServerIP;
            // A leading plus sign is stripped only for the table lookup, so "+host" is looked up
            // as "host"; the upload below still receives ispServerIP unchanged.
            if (ispServerIP.startsWith("+"))
                hostName = ispServerIP.substring(1, ispServerIP.length());

            Hashtable localISP_ipDetails = vmgClntMtrcTest.localISP_ipDetails;

            // Returning here leaves the method, so with no detail table nothing is uploaded
            // either.
            if (localISP_ipDetails == null || localISP_ipDetails.size() == 0)
                return;

            ArrayList detailsList = (ArrayList) localISP_ipDetails.get(hostName);

            // Index 0 is read here and index 1 by ISP_latency_dd, so a list with fewer than two
            // items is rejected by both methods.
            if (detailsList == null || detailsList.size() < 2)
                return;

            String pingDetails = (String) detailsList.get(0);

            if (pingDetails == null || pingDetails.trim().length() == 0)
                return;

            // The trimmed text becomes a detail line only when it is non-blank; blank text ends
            // the method before the upload.
            addLine(pingDetails.trim());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // Min, max and average are passed in that order, with the unstripped server address as
            // the item name.
            uploadStatus = uploadResults(updateName, updateUnits, lanMinLatency, lanMaxLatency, lanAvgLatency, ispServerIP, parentName,
                    fetchUrlForMeasure, mGroupKey);
            if (uploadStatus)
            {
            }
        } catch (Exception e)
        {
            // An upload exception is only logged, and uploadStatus keeps the value from the
            // previous call.
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Implements delivery for the ISP server latency details
     */
    public void ISP_latency_dd(String updateName, String updateUnits, String updateDescription, String ispMinLatency, String ispMaxLatency,
            String ispAvgLatency, String ispServerIP, String parentName, String fetchUrlForMeasure, String mGroupKey, EgTest egt)
    {
        try
        {
            VmgClntMtrcTest vmgClntMtrcTest = (VmgClntMtrcTest) egt;
            String hostName = ispServerIP;
            if (ispServerIP.startsWith("+"))
                hostName = ispServerIP.substring(1, ispServerIP.length());
            Hashtable localISP_ipDetails = vmgClntMtrcTest.localISP_ipDetails;
            if (localISP_ipDetails == null || localISP_ipDetails.size() == 0)
                return;

            ArrayList detailsList = (ArrayList) localISP_ipDetails.get(hostName);

            if (detailsList == null || detailsList.size() < 2)
                return;

            // Reads the second item of the same list from which LAN_latency_dd reads index 0.
            String pingDetails = (String) detailsList.get(1);

            if (pingDetails == null || pingDetails.trim().length() == 0)
                return;

            addLine(pingDetails.trim());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(updateName, updateUnits, ispMinLatency, ispMaxLatency, ispAvgLatency, ispServerIP, parentName,
                    fetchUrlForMeasure, mGroupKey);
            if (uploadStatus)
            {
            }
        } catch (Exception e)
        {
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Implements delivery for the WiFi signal strength
     */
    public void Signal_sten_dd(String updateName, String updateUnits, String updateDescription, String signalStengthMinVal,
            String signalStengthMaxVal, String signalStengthAvgVal, String vendorName, String parentName, String fetchUrlForMeasure,
            String mGroupKey, EgTest egt)
    {
        try
        {
            VmgClntMtrcTest vmgClntMtrcTest = (VmgClntMtrcTest) egt;
            String vendor = vendorName;
            // Uses the same plus-sign handling as the server address, but this table maps the
            // stripped vendor name directly to one detail string rather than to a list.
            if (vendorName.startsWith("+"))
                vendor = vendorName.substring(1, vendorName.length());

            Hashtable wifiSignalDDList = vmgClntMtrcTest.wifiSignalDDList;
            if (wifiSignalDDList == null || wifiSignalDDList.size() == 0)
                return;

            String signalStengthTestDetails = (String) wifiSignalDDList.get(vendor);

            if (signalStengthTestDetails == null || signalStengthTestDetails.trim().length() == 0)
                return;

            addLine(signalStengthTestDetails.trim());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // As in the latency methods, the original vendorName, including any leading plus, is
            // the name passed to the upload.
            uploadStatus = uploadResults(updateName, updateUnits, signalStengthMinVal, signalStengthMaxVal, signalStengthAvgVal, vendorName,
                    parentName, fetchUrlForMeasure, mGroupKey);
            if (uploadStatus)
            {
            }
        } catch (Exception e)
        {
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }

}
