/*
 * Builds the detailed-diagnosis row for one certificate from the nine strings XchgCertTest stored
 * in ddHash, then uploads the collected results.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;

public class XchgCertTest_DD extends EgTest_DD {
   
    boolean uploadStatus = false;
    public XchgCertTest_DD(String entity) {
        super(entity);
    } 
    /**
     * The test argument must be the XchgCertTest instance whose ddHash was filled by
     * computeMeasures; any other type fails the cast and is caught below.
     */
    public void Status_dd(String sessionId, String agentId, String userName, String ddReportId, String measureDate, String measureName, String measureAttrName, String nbtName, String startTime, String ddProcessType,EgTest test) {
        XchgCertTest xchgCertTestObj = (XchgCertTest)test;
        try {
            String attrName = measureAttrName;
            // A leading "+" on the attribute name is removed so it matches the certificate name
            // used as the ddHash key.
            if (measureAttrName.startsWith("+")) {
                attrName = measureAttrName.substring(1, measureAttrName.length());
            }
            ArrayList tempList = (ArrayList) xchgCertTestObj.ddHash.get(attrName);
            // The early return skips the upload entirely when no complete entry exists for the
            // certificate.
            if (tempList == null || tempList.size() < 9) {
                return;
            }
            String serialNumber = (String) tempList.get(0);
            String freindly = (String) tempList.get(1);
            String issuer = (String) tempList.get(2);
            String notBefore = (String) tempList.get(3);
            String notAfter = (String) tempList.get(4);
            String isPrivate = (String) tempList.get(5);
            String subject = (String) tempList.get(6);
            String privateKey = (String) tempList.get(7);
            String publicKey = (String) tempList.get(8);
            // Fields are joined with fieldSep in stored order: serial, friendly name, issuer,
            // not-before, not-after, private-key flag, subject, private key, public key.
            addLine(serialNumber + fieldSep + freindly + fieldSep + issuer + fieldSep + notBefore + fieldSep + notAfter + fieldSep + isPrivate + fieldSep + subject + fieldSep + privateKey + fieldSep +publicKey);
        } catch (Exception ex) {
            System.out.println("[XchgCertTest_DD] Exception occured while calling the Status_dd(-) " + ex);
            logToErrorFile("ERROR", "XchgCertTest_DD", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
        
         try
        {
           // Reached even if building the row threw, so an upload is attempted with whatever lines
           // were added.
           uploadStatus =   uploadResults(sessionId, agentId, ddReportId, measureDate, measureName,measureAttrName,nbtName,startTime,ddProcessType);          
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
        
    }
 
}
