/*
 * Turns the top-thread rows kept by an ImpCatJvmThrdTest run into detail lines and uploads them.
 * RunningThreads_dd is the public entry point and delegates to generic_dd. generic_dd reads
 * hshDDJVMThreadList under ALL, flattens each row into one field-separated line through addLine,
 * and then calls uploadResults. The measure test must have filled that list first, or nothing is
 * sent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This EgTest_DD implementation uploads the Java threads collected from
 * jvm-threadz
 *
 */
public class ImpCatJvmThrdTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    /**
     * Runtime class name, used only to tag log output.
     */
    String className = this.getClass().getName();

    public ImpCatJvmThrdTest_DD(String aStr) {

        super(aStr);

        System.out.println("Called : " + className);

    }

    private void generic_dd(String agentPassedString,
            String strgroup,
            String strent,
            String strdept,
            String strdb,
            String strCollector,
            String strKey,
            String strtime,
            String endtime,
            String collectorPeriod,
            EgTest testClass,
            String filteredString) {
        try {

            // testClass must be an ImpCatJvmThrdTest. Any other type throws here, the catch below
            // logs it, and the upload step still runs.
            ImpCatJvmThrdTest aHuTest = (ImpCatJvmThrdTest) testClass;
            ArrayList listOfResults = new ArrayList();
            long lCharCt = 0;

            String strInfo = "";

            // A key such as +thread gives the strInfo value thread; a key without the leading
            // plus, or one ending in *, leaves strInfo empty. strInfo only appears in log output.
            if (strKey.startsWith("+") && !strKey.endsWith("*")) {
                strInfo = strKey.substring(1, strKey.length());
            }

            System.out.println("doDD : " + strKey + " : trying to get the DD for key : " + strInfo);

            if (aHuTest != null) {
                listOfResults = (ArrayList) aHuTest.hshDDJVMThreadList.get("ALL");
            }
            // With no ranked rows the method returns before reaching the upload, so no upload is
            // made for this call.
            if (listOfResults == null || listOfResults.size() < 1) {
                return;
            }

            Object comObj = null;
            for (int ml = 0; ml < listOfResults.size(); ml++) {

                StringBuffer sb = new StringBuffer();

                ArrayList mlTempList = (ArrayList) listOfResults.get(ml);

                for (int mlt = 0; mlt < mlTempList.size(); mlt++) {

                    comObj = String.valueOf(mlTempList.get(mlt));

                    // Empty or blank fields become - so every row keeps one slot per field.
                    if (comObj == null || comObj.equals("")
                            || ((String) comObj).trim().length() == 0) {
                        comObj = "-";
                    }

                    // Replace newlines with commas
                    comObj = ((String) comObj).trim().replaceAll("\n", ",");

                    // Replace tabs with commas
                    comObj = ((String) comObj).trim().replaceAll("\t", ",");


                    // The separator goes only between fields, never after the last one. Each field
                    // is trimmed before its newlines and tabs become commas, so a value of a,
                    // newline, b, newline comes out as a,b.
                    if (mlt == (mlTempList.size() - 1)) {
                        sb.append(comObj);
                    } else {
                        sb.append(comObj)
                                .append(EgTest_DD.fieldSep);
                    }
                }// end of secondary for loop


                System.out.println(className + " strInfo: " + strInfo + " fieldname: " + filteredString + " DD character size:" + lCharCt
                        + "  " + sb.toString());

                addLine(sb.toString());

            }


        } catch (Exception e) {
            System.out.println("Exception in " + className + filteredString + ":" + e.toString());
            e.printStackTrace();
        }
        // The upload sits in its own try, so it is attempted even when building the lines failed
        // partway through.
        try {

            uploadStatus = uploadResults(agentPassedString,
                    strgroup,
                    strdept,
                    strdb,
                    strCollector,
                    strKey,
                    strtime, endtime, collectorPeriod);
            System.out.println(className + " uploadStatus: " + uploadStatus);
            // Why not checking the status
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    public void RunningThreads_dd(String agentPassedString,
            String strgroup,
            String strent,
            String strdept,
            String strdb,
            String strCollector,
            String strKey,
            String strtime,
            String endtime,
            String collectorPeriod,
            EgTest testClass) {
        // filteredString is passed empty, so it shows up only as a blank in log messages.
        generic_dd(agentPassedString, strgroup, strent, strdept,
                strdb, strCollector, strKey, strtime,
                endtime, collectorPeriod, testClass, "");
    }
}
