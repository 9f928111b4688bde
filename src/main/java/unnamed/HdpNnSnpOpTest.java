/*
 * Samples NameNode snapshot operation counters from the JMX JSON endpoint and reports how fast
 * each one changes. computeMeasures fetches the JSON and hands it to getNameNodeDataTest. That
 * method returns a one-entry table whose "Host" list holds the host name followed by five
 * counters. The first poll that finds this list only reports -5 values. Each later poll subtracts
 * the previous sample in prevSnapOperList and scales the difference with measurePerSecCalc. The
 * current list is then cloned into prevSnapOperList, so instance state carries from one call to
 * the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpNnSnpOpTest extends HadoopBase{

    /**
     * Previous poll's list in the same layout as the "Host" entry (host, then five counters); an
     * empty list means there is no baseline yet.
     */
    private ArrayList prevSnapOperList = new ArrayList();
    /**
     * Cleared by the first poll that finds a "Host" entry, so that poll only sets the baseline.
     */
    private boolean isFirstTime = true;

    public HdpNnSnpOpTest(String args[]) {
        super(args);
    }

    @Override
    public void computeMeasures(Hashtable allMeasures) {
        try {
            String classMethodString = "[computeMeasures] : ";

            // A null or blank response returns at once and leaves both the baseline and
            // isFirstTime as they were.
            String outString = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, userNameNN);
            if (outString == null || outString.trim().length() == 0) {
                logMessage = classMethodString + "Response for method is null or empty ,Could not proceed further ,So test returning";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            Hashtable getMeasureDataHash = getNameNodeDataTest(outString);

            System.out.println(entity + " getMeasureDataHash::" + getMeasureDataHash);

            ArrayList myVec = new ArrayList();

            if (getMeasureDataHash == null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size() == 0) {
                ArrayList<Double> measureList = new ArrayList<>();
                for (int i = 0; i < measureCount; i++) {
                    measureList.add(new Double(-5.0));
                }
                addNewMeasure(measureList);
                logMessage = classMethodString + "getMeasureDataHash is empty, passing default measures ";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            if (getMeasureDataHash.containsKey("Host")) {
                myVec = (ArrayList) getMeasureDataHash.get("Host");
                if (myVec != null && myVec.size() > 0) {
                    String hostName = (String) myVec.get(0);

                    // No previous sample exists to subtract from, so measureCount placeholders of
                    // -5 are reported instead of rates.
                    if (isFirstTime) {
                        isFirstTime = false;
                        ArrayList<Double> measureList = new ArrayList<>();
                        for (int i = 0; i < measureCount; i++) {
                            measureList.add(new Double(-5.0));
                        }
                        addNewMeasure(measureList);
                    } else {
                        double snap1 = 0.0, snap2 = 0.0, snap3 = 0.0, snap4 = 0.0, snap5 = 0.0;
                        double allow_diff = 0.0, disallow_diff = 0.0, create_diff = 0.0, delete_diff = 0.0, rename_diff = 0.0;
                        double allowSnapshotOps, disallowSnapshotOps, createSnapshotOps, deleteSnapshotOps, renameSnapshotOps;

                        // Index 0 is the host name and 1 to 5 are the counters, in the order
                        // getNameNodeDataTest adds them; each cast unboxes a Double.
                        allowSnapshotOps = (double) myVec.get(1);
                        disallowSnapshotOps = (double) myVec.get(2);
                        createSnapshotOps = (double) myVec.get(3);
                        deleteSnapshotOps = (double) myVec.get(4);
                        renameSnapshotOps = (double) myVec.get(5);

                        if (prevSnapOperList != null && prevSnapOperList.size() > 0) {
                            snap1 = (double) prevSnapOperList.get(1);
                            snap2 = (double) prevSnapOperList.get(2);
                            snap3 = (double) prevSnapOperList.get(3);
                            snap4 = (double) prevSnapOperList.get(4);
                            snap5 = (double) prevSnapOperList.get(5);

                            // Example: if getDiff returns 30 for the create counter and
                            // timeSinceLastTest is 15, create_diff becomes 30 / 15 = 2.0.
                            allow_diff = measurePerSecCalc(getDiff(allowSnapshotOps, snap1));
                            disallow_diff = measurePerSecCalc(getDiff(disallowSnapshotOps, snap2));
                            create_diff = measurePerSecCalc(getDiff(createSnapshotOps, snap3));
                            delete_diff = measurePerSecCalc(getDiff(deleteSnapshotOps, snap4));
                            rename_diff = measurePerSecCalc(getDiff(renameSnapshotOps, snap5));
                        } else {
                            allow_diff = -5.0;
                            disallow_diff = -5.0;
                            create_diff = -5.0;
                            delete_diff = -5.0;
                            rename_diff = -5.0;
                        }

                        // Five rates, always in this order: allow, disallow, create, delete,
                        // rename.
                        ArrayList<Double> measureList = new ArrayList<Double>();
                        measureList.add(new Double(allow_diff));
                        measureList.add(new Double(disallow_diff));
                        measureList.add(new Double(create_diff));
                        measureList.add(new Double(delete_diff));
                        measureList.add(new Double(rename_diff));

                        addNewMeasure(measureList);
                        System.out.println(entity + " MeasureList::" + measureList);
                    }

                }
            }
            prevSnapOperList = (ArrayList) myVec.clone();
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures" + " targetHost :" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
        }
    }

    /**
     * Scans the "beans" array for the first NameNodeActivity bean and puts a list (host, allow,
     * disallow, create, delete, rename) under "Host". If parsing throws, the table is still
     * returned, either empty or holding what was already put. Null comes back only for blank
     * input.
     */
    private Hashtable getNameNodeDataTest(String outString) {
        if (outString == null || outString.trim().length() == 0) {
            return null;
        }

        Hashtable outputHash = new Hashtable();
        String classMethodString = "[getNameNodeDataTest] : ";
        JSONObject object = null;
        try {
            JSONParser parser = new JSONParser();
            object = (JSONObject) parser.parse(outString);

            JSONArray mbeansArray = (JSONArray) object.get("beans");
            ArrayList myVec = null;
            String type = "", host = "";
            double num = 0.0;
            double allowSnapshotOps = 0.0, disallowSnapshotOps = 0.0, createSnapshotOps = 0.0, deleteSnapshotOps = 0.0, renameSnapshotOps = 0.0;
            for (int i = 0; i < mbeansArray.size(); i++) {
                JSONObject clusterDetails = (JSONObject) mbeansArray.get(i);
                String com = getValueFromJSONObject(clusterDetails, "name");
                // The name is compared case-insensitively, and the break means only the first
                // matching bean is used.
                if (com.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeActivity")) {
                    host = getValueFromJSONObject(clusterDetails, "tag.Hostname").trim();
                    allowSnapshotOps = getDoubleValue(getValueFromJSONObject(clusterDetails, "AllowSnapshotOps"));
                    disallowSnapshotOps = getDoubleValue(getValueFromJSONObject(clusterDetails, "DisallowSnapshotOps"));
                    createSnapshotOps = getDoubleValue(getValueFromJSONObject(clusterDetails, "CreateSnapshotOps"));
                    deleteSnapshotOps = getDoubleValue(getValueFromJSONObject(clusterDetails, "DeleteSnapshotOps"));
                    renameSnapshotOps = getDoubleValue(getValueFromJSONObject(clusterDetails, "RenameSnapshotOps"));

                    myVec = new ArrayList();
                    myVec.add(host);
                    myVec.add(new Double(allowSnapshotOps));
                    myVec.add(new Double(disallowSnapshotOps));
                    myVec.add(new Double(createSnapshotOps));
                    myVec.add(new Double(deleteSnapshotOps));
                    myVec.add(new Double(renameSnapshotOps));

                    outputHash.put("Host", myVec);
                    break;
                }
            }
        } catch (Exception e) {
            logMessage = classMethodString + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();

        }
        printOut(classMethodString + "  Output Hashtable :" + outputHash);
        return outputHash;
    }

    /**
     * Turns a counter difference into a per-second value, but only when both the difference and
     * timeSinceLastTest are positive. Example: 30 over 15 gives 2.0. Zero and negative
     * differences, such as -5, pass through unchanged, and so does any value when
     * timeSinceLastTest is 0 or less.
     */
    private double measurePerSecCalc(double diffValue) {
        double recdValue = 0.0;
        if (timeSinceLastTest > 0.0) {
            if (diffValue > 0.0) {
                recdValue = (double) (diffValue / timeSinceLastTest);
            } else {
                recdValue = diffValue;
            }
        } else {
            recdValue = diffValue;
        }
        return recdValue;

    }

    /**
     * Runs a single poll with the command-line arguments; being the first call, it can report only
     * the -5 placeholders.
     */
    public static void main(String args[]) {
        HdpNnSnpOpTest nnRpcStats = new HdpNnSnpOpTest(args);
        Hashtable h = new Hashtable();
        nnRpcStats.computeMeasures(h);
    }
}
