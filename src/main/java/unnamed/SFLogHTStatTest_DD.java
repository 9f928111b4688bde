/*
 * Writes the failed-login lines that SFLogHTStatTest collected for one user into this test's
 * detail output, then uploads them. The user comes from subInstName with a leading "+" removed,
 * and it is looked up in the test's public failedLoginHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SFLogHTStatTest_DD extends EgTest_DD
{
    public SFLogHTStatTest_DD(String className)
    {
        super(className);
    }

    boolean uploadStatus = false;
    String className = getClass().getName();

    /**
     * t must be an SFLogHTStatTest on which computeMeasures has already run. Any other type throws
     * ClassCastException, which the catch below only prints.
     */
    public void FailedLogins_dd(String tname, String userName, String host, String testId, String agent, String paramString, String subInstName,
                                String userName1, String dbTypeStr, String instName, EgTest t)
    {
        String fileHeader = " >> [ " + testId + " ] : [ " + className + " ] : [ " + dbTypeStr + " ] : >> [ " + tname + "_dd ] ";
        String trimmedSubInstName = "";

        try {
            Hashtable failedLoginHash = ((SFLogHTStatTest)t).failedLoginHash;

            // Without a leading "+", the key stays empty. Because computeMeasures never stores a
            // blank user name, the lookup then finds nothing.
            if (subInstName.startsWith("+"))
            {
                trimmedSubInstName = subInstName.substring(1, subInstName.length());
            }

            ArrayList failedLoginLst = (ArrayList)failedLoginHash.get(trimmedSubInstName);

            // When the user has no failed lines, the method returns before uploadResults, so
            // nothing is uploaded.
            if (failedLoginLst == null || failedLoginLst.size() == 0) {
                return;
            }

            String failedLine = "";

            for (int i = 0; i < failedLoginLst.size(); i++) {
                failedLine = (String)failedLoginLst.get(i);
                addLine(failedLine);
            }
        } catch (Exception e) {
            System.out.println(fileHeader + "Exception in " + className +".SFLogHTStatTest:" + e.toString());
            e.printStackTrace();
        }

        // This block is reached even when the first block threw, so the upload goes ahead with
        // whatever lines addLine had already received.
        try {
            uploadStatus = uploadResults(tname, userName, testId, agent, paramString, subInstName, userName1, dbTypeStr, instName);

            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error","Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}
