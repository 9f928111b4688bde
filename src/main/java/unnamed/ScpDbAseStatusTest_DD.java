/*
 * Produces the detailed diagnosis for the database status test. state_dd supplies the suffix
 * "_sybase_DD" to generic_dd, which reads the list stored under the metric name plus that suffix
 * in the test's hshListDD. It writes one line per row through addLine, with values separated by
 * EgTest_DD.fieldSep, and then uploads the collected lines with uploadResults. ScpDbAseStatusTest
 * must have run and matched for hshListDD to hold any rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpDbAseStatusTest_DD extends EgTest_DD {
    boolean uploadStatus  = false;
    Hashtable ddHashtable  = null;
    String className  = this.getClass().getName();

    /** Creates a new instance of ScpDbAseStatusTest_DD */
    public ScpDbAseStatusTest_DD(String cfgName) {
        super(cfgName);
        System.out.println("Called : " +className);
    }

    /**
     * Returns without uploading when no rows are found. An exception while building lines is
     * printed, and the upload still follows.
     */
    private void generic_dd(String cfgName,
    String store,
    // not passed on to the upload
    String unused,
    String isTime,
    String m_collectTime_l,
    String m_graphDate_s,
    String attr,
    String attribute,
    String attrEntity,
    String entity,
    EgTest m_perfTest,
    String internalQtFieldName) {
        try {
            // Any other EgTest type fails this cast; the catch below prints the error, and the
            // upload is still attempted.
            ScpDbAseStatusTest ins_Ag_perfTest = (ScpDbAseStatusTest)m_perfTest;
            ArrayList metrics  = new ArrayList();
            long m_ddSize_l  = 0;
            String strMetric  = "";
            // Example: attr "+db1" gives key "db1_sybase_DD". An attr without the leading "+", or
            // one ending in "*", leaves strMetric empty.
            if (attr.startsWith("+") && !attr.endsWith("*")) {
                strMetric = attr.substring(1, attr.length());
            }
            System.out.println("doDD : " + attr + " : trying to get the DD for key : " + strMetric);
            if (ins_Ag_perfTest != null) {
                metrics = (ArrayList)ins_Ag_perfTest.hshListDD.get(strMetric + internalQtFieldName);
            }
            if (metrics == null || metrics.size() < 1) {
                return;
            }
            Object objVal  = null;
            for (int k = 0; k < metrics.size(); k ++) {
                StringBuffer strInfo  = new StringBuffer();
                ArrayList alInfo  = (ArrayList)metrics.get(k);
                String strTemp  = "";
                for (int l = 0; l < alInfo.size(); l ++) {
                    strTemp = String.valueOf(alInfo.get(l));
                    // A null element arrives as the text "null"; empty or whitespace-only values
                    // are shown as "-".
                    if (strTemp == null || strTemp.equals("") || strTemp.trim().length() == 0) {
                        strTemp = "-";
                    }
                    // The last value gets no trailing separator, so a row of n values yields n-1
                    // separators.
                    if (l == (alInfo.size())-1) {
                        strInfo.append(strTemp);
                    } else {
                        strInfo.append(strTemp).append(EgTest_DD.fieldSep);
                    }
                }
                System.out.println(className + " strInfo: " + strMetric +" fieldname: " + internalQtFieldName+" DD character size:" + m_ddSize_l + "  " + strInfo.toString());
                addLine(strInfo.toString());
            }
        } catch (Exception e) {
            System.out.println("Exception in "+className+internalQtFieldName+":"+e.toString());
            e.printStackTrace();
        }
        // upload the results
        try {
            uploadStatus = uploadResults(cfgName, store, isTime, m_collectTime_l, m_graphDate_s, attr, attribute, attrEntity, entity);
            System.out.println(className + " uploadStatus: " + uploadStatus);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
        }
    }
    public void state_dd(String cfgName,
    String store,
    String unused,
    String isTime,
    String collectTime,
    String graphDate,
    String attr,
    String attribute,
    String attrEntity,
    String entity,
    EgTest m_perfTest) {
        generic_dd(cfgName, store, unused, isTime, collectTime, graphDate, attr, attribute, attrEntity, entity, m_perfTest,"_sybase_DD");
    }
}
