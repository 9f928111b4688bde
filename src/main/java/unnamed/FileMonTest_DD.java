/*
 * Collects the error lines that a FileMonTest gathered for one pattern name, escapes closing tags
 * and enclosing braces, adds each line through addLine, and then uploads them all in a single
 * uploadResults call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FileMonTest_DD extends EgTest_DD {

    /**
     * Holds the result of the last uploadResults call. If that call throws, the value from the
     * previous call remains.
     */
    boolean uploadStatus = false;

    public FileMonTest_DD(String fileName) {
        super(fileName);
    }

    public void Num_recent_errors_dd(String configFile, String patternID, String patternMatchMode, String threadDataPresMode, String threadDataSearchPattern, String callStackValidationPattern, String measurePatternName, String callStackPattern, String noOfNearLines, String includeUniqueIdentifiers, EgTest egTest) {
        // egTest must be a FileMonTest, or the cast throws ClassCastException.
        FileMonTest fileMonTest = (FileMonTest) egTest;

        // check the error data collected
        Hashtable h_patternsAL = fileMonTest.h_patternsAL;
        if (h_patternsAL == null || h_patternsAL.size() == 0) {
            return;
        }

        //Get the Error Data of particular pattern
        if (!fileMonTest.h_patternsAL.containsKey(measurePatternName)) {
            return;
        }
        // Each element is itself a list of line strings, and the lines from all the lists are
        // added in order.
        ArrayList patternALArr = (ArrayList) fileMonTest.h_patternsAL.get(measurePatternName);

        if (patternALArr == null) {
            return;
        }
        int fileAlClen = patternALArr.size();
        for (int jj = 0; jj < fileAlClen; jj++) {

            ArrayList list = (ArrayList) patternALArr.get(jj);
            if (list == null) {
                continue;
            }
            int aLsize = list.size();
            for (int kk = 0; kk < aLsize; kk++) {
                String errorLine = (String) list.get(kk);
                // Lines are trimmed, and blank lines are skipped.
                errorLine = errorLine.trim();
                if (errorLine.length() <= 0) {
                    continue;
                }

                // Escape closing tags and enclosing braces before adding the line
                if (errorLine.indexOf("</") >= 0) {
                    // For example, "a</b>" becomes "a&#60;&#47;b>".
                    errorLine = findAndReplace(errorLine, "</", "&#60;&#47;");
                }
                // Only a line wrapped in braces at both ends has them replaced, with &#123; and
                // &#125;. A lone brace is left as it is.
                if (errorLine.startsWith("{") && errorLine.endsWith("}")) {
                    // For example, "{x}" becomes "&#123;x&#125;".
                    errorLine = errorLine.substring(1);
                    errorLine = "&#123;" + errorLine;
                    errorLine = errorLine.substring(0, errorLine.length() - 1);
                    errorLine = errorLine + "&#125;";
                }
                addLine(errorLine);
            }

        }

        try {
            // patternMatchMode is not passed on to uploadResults.
            uploadStatus = uploadResults(configFile, patternID, threadDataPresMode, threadDataSearchPattern, callStackValidationPattern, measurePatternName, callStackPattern, noOfNearLines, includeUniqueIdentifiers);
            if (uploadStatus) {
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}
