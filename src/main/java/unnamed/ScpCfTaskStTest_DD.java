/*
 * Turns the task-state detail rows held by ScpCfTaskStTest into lines and uploads them.
 * taskState_dd fixes the key suffix "_Task_DD" and calls generic_dd. generic_dd takes the name
 * from attr and reads that name plus the suffix from the test's hshListDD. It then joins each
 * row's values with EgTest_DD.fieldSep, passes every line to addLine and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScpCfTaskStTest_DD extends EgTest_DD {
    boolean uploadStatus  = false;
    Hashtable ddHashtable  = null;
    String className  = this.getClass().getName();

    /** Creates a new instance of ScpCfTaskStTest_DD */
    public ScpCfTaskStTest_DD(String cfgName) {
        super(cfgName);
        System.out.println("Called : " +className);
    }

    /**
     * When the lookup finds no list or an empty one, the method returns before the upload block,
     * so nothing is uploaded. An exception in the first block is only printed, and the upload
     * still runs.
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
            ScpCfTaskStTest ins_Ag_perfTest = (ScpCfTaskStTest)m_perfTest;
            ArrayList metrics  = new ArrayList();
            long m_ddSize_l  = 0;
            String strMetric  = "";
            // Example: attr "+job1" gives strMetric "job1" and key "job1_Task_DD". An attr of
            // "job1" or "+job1*" leaves strMetric empty, so the lookup uses "_Task_DD" alone.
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
                    // String.valueOf renders a null element as "null", so only empty or blank
                    // values become "-".
                    if (strTemp == null || strTemp.equals("") || strTemp.trim().length() == 0) {
                        strTemp = "-";
                    }
                    // The separator goes between values only: row [a, "", c] becomes "a", sep,
                    // "-", sep, "c".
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
            // All arguments except unused, m_perfTest and the suffix are forwarded, and the result
            // is kept in uploadStatus.
            uploadStatus = uploadResults(cfgName, store, isTime, m_collectTime_l, m_graphDate_s, attr, attribute, attrEntity, entity);
            System.out.println(className + " uploadStatus: " + uploadStatus);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error","Exception while uploading "+className);
            e.printStackTrace();
        }
    }
    public void taskState_dd(String cfgName,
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
        generic_dd(cfgName, store, unused, isTime, collectTime, graphDate, attr, attribute, attrEntity, entity, m_perfTest,"_Task_DD");
    }
}
