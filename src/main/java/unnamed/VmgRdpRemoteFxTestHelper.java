/*
 * Turns RemoteFX command output into measure rows for one guest. validateOutput rejects the whole
 * output when any line begins with a known failure phrase. parseWindowsOutput skips blank lines,
 * tool banner lines, lines starting with the caret delimiter and lines with fewer than 23
 * "^^"-separated fields. From each remaining line it reads fields 1 to 22 as numbers, converts
 * fields 1–6 and 10–13 from milliseconds to seconds, maps missing or negative values to -5 and
 * adds the 22 values in field order through test.addNewMeasure under the guest's descriptor.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgRdpRemoteFxTestHelper {
    private VmgRdpRemoteFxTest test = null;
    /**
     * Divisor for converting milliseconds to seconds: 2500 becomes 2.5.
     */
    private static final double milliSecsToSecs = 1000.0;
    private static final double bpsToKbps = 1000.0;

    public VmgRdpRemoteFxTestHelper(VmgRdpRemoteFxTest test) {
        this.test = test;
    }

    public boolean validateVmGuest(VmGuest vmg) {
        if (vmg == null) return false;
        return true;
    }

    /**
     * Returns false for null or empty output, or when any trimmed line begins with "Failed to",
     * "The system cannot" or "Couldn't connect". The first such line ends the scan.
     */
    public boolean validateOutput(ArrayList opList, String vmName) {
        if (opList == null || opList.size() == 0)
            return false;

        boolean isValidOp = true;
        for (int iRow = 0; iRow < opList.size(); iRow++) {
            String tmpStr = ((String) opList.get(iRow)).trim();
            if (tmpStr.startsWith("Failed to") ||
                    tmpStr.startsWith("The system cannot") || tmpStr.startsWith("Couldn't connect")) {
                isValidOp = false;
                break;
            }
        }
        return isValidOp;
    }

    public void parseWindowsOutput(Hashtable ht, ArrayList opList) {
        // The guest arrives in the table under "vmg", as put there by VmgRdpRemoteFxTest.
        Hashtable resultList = new Hashtable();
        try {
            VmGuest vmg = (VmGuest) ht.get("vmg");
            if (!validateVmGuest(vmg)) return;
            if (!validateOutput(opList, vmg.getVmName())) return;

            int rowCount = opList.size();
            ArrayList statsList = new ArrayList();

            for (int iRow = 0; iRow < rowCount; iRow++) {
                String rawLine = (String) opList.get(iRow);
                if (rawLine == null || rawLine.trim().length() == 0)
                    continue;
                else if (rawLine.indexOf("Microsoft (R)") > -1 || rawLine.indexOf("Copyright (C)") > -1)
                    continue;

                rawLine = rawLine.trim();
                // Ten carets mark a separator row.
                if (rawLine.startsWith("^^^^^^^^^^"))
                    continue;   // Ignore lines starting with delimeter

                ArrayList rawTokens = myTokenizer(rawLine, "^^");
                // Field 0 is not read and fields past 22 are ignored, so a row needs at least 23
                // fields.
                if (rawTokens == null || rawTokens.size() < 23) continue;

                double MaxUpstreamBandwidthInUse = -5;
                double MaxDownstreamBandwidthInUse = -5;
                double MaxUpstreamAudioRedirBWInUse = -5;
                double MaxDownstreamAudioRedirBWInUse = -5;
                double MaxUpstreamUSBRedirBWInUse = -5;
                double MaxDownstreamUSBRedirBWInUse = -5;
                double MaxAuthRoundtripTime = -5;
                double MaxSessionRoundtripTime = -5;
                double MaxCachedBitmapCount = -5;
                double MaxUpstreamCacheHits = -5;
                double MaxUpstreamCacheMisses = -5;
                double MaxUpstreamCacheHitRate = -5;
                double MaxUpstreamAcceleratorOutputFrames = -5;
                double MaxServerEncodingPipelineLatency = -5;

                double MaxClientDecodingPipelineLatency = -5;
                double MaxEncoderTotalLatency = -5;
                double MaxClientDecoderTotalLatency = -5;

                // Missing, blank or unparseable fields come back as -5.
                double value1 = getDoubleValueFromString((Object) rawTokens.get(1));
                double value2 = getDoubleValueFromString((Object) rawTokens.get(2));
                double value3 = getDoubleValueFromString((Object) rawTokens.get(3));
                double value4 = getDoubleValueFromString((Object) rawTokens.get(4));
                double value5 = getDoubleValueFromString((Object) rawTokens.get(5));
                double value6 = getDoubleValueFromString((Object) rawTokens.get(6));
                double value7 = getDoubleValueFromString((Object) rawTokens.get(7));
                double value8 = getDoubleValueFromString((Object) rawTokens.get(8));
                double value9 = getDoubleValueFromString((Object) rawTokens.get(9));
                double value10 = getDoubleValueFromString((Object) rawTokens.get(10));
                double value11 = getDoubleValueFromString((Object) rawTokens.get(11));
                double value12 = getDoubleValueFromString((Object) rawTokens.get(12));
                double value13 = getDoubleValueFromString((Object) rawTokens.get(13));
                double value14 = getDoubleValueFromString((Object) rawTokens.get(14));
                double value15 = getDoubleValueFromString((Object) rawTokens.get(15));
                double value16 = getDoubleValueFromString((Object) rawTokens.get(16));
                double value17 = getDoubleValueFromString((Object) rawTokens.get(17));
                double value18 = getDoubleValueFromString((Object) rawTokens.get(18));
                double value19 = getDoubleValueFromString((Object) rawTokens.get(19));
                double value20 = getDoubleValueFromString((Object) rawTokens.get(20));
                double value21 = getDoubleValueFromString((Object) rawTokens.get(21));
                double value22 = getDoubleValueFromString((Object) rawTokens.get(22));

                // Only these ten fields are scaled. For example "1500" becomes 1.5 and "-1"
                // becomes -5; the other twelve keep their raw values, with -5 for anything
                // missing.
                value1 = value1 < 0 ? -5 : (value1 / milliSecsToSecs);
                value2 = value2 < 0 ? -5 : (value2 / milliSecsToSecs);
                value3 = value3 < 0 ? -5 : (value3 / milliSecsToSecs);
                value4 = value4 < 0 ? -5 : (value4 / milliSecsToSecs);
                value5 = value5 < 0 ? -5 : (value5 / milliSecsToSecs);
                value6 = value6 < 0 ? -5 : (value6 / milliSecsToSecs);
                value10 = value10 < 0 ? -5 : (value10 / milliSecsToSecs);
                value11 = value11 < 0 ? -5 : (value11 / milliSecsToSecs);
                value12 = value12 < 0 ? -5 : (value12 / milliSecsToSecs);
                value13 = value13 < 0 ? -5 : (value13 / milliSecsToSecs);

                // Each valid line becomes its own measure row under the same descriptor, so
                // several data lines add several rows.
                String descriptorName = test.getDescriptorToReport(vmg);

                ArrayList statsList2 = new ArrayList();
                statsList2.add(new Double(value1));
                statsList2.add(new Double(value2));
                statsList2.add(new Double(value3));
                statsList2.add(new Double(value4));
                statsList2.add(new Double(value5));
                statsList2.add(new Double(value6));
                statsList2.add(new Double(value7));
                statsList2.add(new Double(value8));
                statsList2.add(new Double(value9));
                statsList2.add(new Double(value10));
                statsList2.add(new Double(value11));
                statsList2.add(new Double(value12));
                statsList2.add(new Double(value13));
                statsList2.add(new Double(value14));
                statsList2.add(new Double(value15));
                statsList2.add(new Double(value16));
                statsList2.add(new Double(value17));
                statsList2.add(new Double(value18));
                statsList2.add(new Double(value19));
                statsList2.add(new Double(value20));
                statsList2.add(new Double(value21));
                statsList2.add(new Double(value22));
                test.addNewMeasure(descriptorName, statsList2);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * Returns -5.0 for null, blank, non-String or unparseable input; otherwise the trimmed text as
     * read by EgLangInfo.getDoubleValue.
     */
    private double getDoubleValueFromString(Object obj) {
        double value = -5.0;
        try {
            if (obj != null) {
                String tmpStr = (String) obj;
                if (tmpStr != null && tmpStr.trim().length() > 0) {
                    value = EgLangInfo.getDoubleValue(tmpStr.trim());
                }
            }
        } catch (Exception ee) {
        }
        return value;
    }

    /**
     * Splits on the exact separator and trims each piece; empty input gives an empty list. Example
     * with "^^": "a ^^ b^^^^c" gives ["a", "b", "", "c"], and a trailing separator adds a final
     * "".
     */
    private static ArrayList myTokenizer(String str, String split) {
        if (str == null || str.length() == 0) {
            return new ArrayList();
        }

        ArrayList tmpList = new ArrayList();
        String word = null;
        int s = 0, e = 0;

        while ((e = str.indexOf(split, s)) >= 0) {
            word = str.substring(s, e);
            tmpList.add(word.trim());
            s = e + split.length();
        }

        word = str.substring(s);
        tmpList.add(word.trim());

        return tmpList;
    }/* end of myTokenizer method*/

}/* end of VmgRDPRemoteFxTestHelper*/
