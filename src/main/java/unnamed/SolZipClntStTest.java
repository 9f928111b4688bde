/*
 * Reports per-connection compression traffic as four megabyte deltas per cycle: egress compressed,
 * egress uncompressed, ingress compressed and ingress uncompressed. computeMeasures triggers
 * collection and fetches "ClientStatList" lines, keying them by the connection name before
 * "average-egress-rate-per-minute". It reads the four byte counters under "zip-stats", converts
 * them to MB and gathers them in valHash. Each list is diffed against prevHash, the MB snapshot
 * from the previous cycle, and valHash then becomes the new snapshot. Because that snapshot lives
 * on the instance, deltas rely on computeMeasures running once per cycle on the same object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class SolZipClntStTest extends SolaceSystemClientStatsBase {
	private boolean isFirst = true;
	/**
	 * 1048576 bytes per MB, e.g. 2097152 bytes becomes 2.0.
	 */
	private static double BYTE_TO_MB = 1024 * 1024;
	/**
	 * Connection key to a four-element list of MB values from the last cycle that produced any;
	 * empty until then, which selects the -5 branch below.
	 */
	private Hashtable prevHash = new Hashtable();
	private static String clientStatList = "ClientStatList";
	public SolZipClntStTest(String arg[]) {
		super(arg);
		// Matches the four values built in both measure branches below.
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

    public void computeMeasures(Hashtable performanceHash) {
        try {
            collectMeasures();
            ArrayList dataList = getData(clientStatList);
            Hashtable clientStatHash = new Hashtable();
            ArrayList conList = null;
            if (dataList != null && dataList.size() > 0) {
                int reasultCount = dataList.size();
                for (int j = 0; j < reasultCount; j++) {
                    String cStatR = (String) dataList.get(j);
                    if (cStatR != null && cStatR.trim().length() > 0) {
                        // Connection key sits between the "Connection" and "average-egress-rate-per-minute" fields
                        String conKey = cStatR.substring(cStatR.indexOf("Connection") + 13, cStatR.indexOf("average-egress-rate-per-minute") - 3);
                        // Both branches store a one-element list holding the current line, so when
                        // a key repeats only its last line is used.
                        if (clientStatHash != null && clientStatHash.containsKey(conKey)) {
                            clientStatHash.remove(conKey);
                            conList = new ArrayList();
                            conList.add(cStatR);
                            clientStatHash.put(conKey, conList);
                        } else {
                            conList = new ArrayList();
                            conList.add(cStatR);
                            clientStatHash.put(conKey, conList);
                        }
                    }
                }
            }
            Hashtable valHash = new Hashtable();
            if (clientStatHash != null && clientStatHash.size() > 0) {
                Enumeration sizeEnum = clientStatHash.keys();
                while (sizeEnum.hasMoreElements()) {
                    String conKey = (String) sizeEnum.nextElement();
                    ArrayList clientList = (ArrayList) clientStatHash.get(conKey);
                    String clientData = (String) clientList.get(0);
                    // These stay empty when zip-stats or a counter is missing and are still parsed
                    // below, so a connection without zip-stats still gets a valHash entry.
                    String txCom = "";
                    String txRaw = "";
                    String rxCom = "";
                    String rxRaw = "";
                    if (clientData != null && clientData.trim().length() > 0) {
                        // A malformed line throws here, and the outer catch abandons the rest of
                        // the cycle, including the snapshot update.
                        JSONObject clientObject = new JSONObject(clientData);
                        if (clientObject.has("zip-stats")) {
                            JSONObject clientStatsObject = getObjectFromJSONObject(clientObject, "zip-stats");
                            if (clientStatsObject.has("egress-compressed-bytes")) {
                                txCom = getValueFromJSONObject(clientStatsObject, "egress-compressed-bytes");
                            }
                            if (clientStatsObject.has("egress-uncompressed-bytes")) {
                                txRaw = getValueFromJSONObject(clientStatsObject, "egress-uncompressed-bytes");
                            }
                            if (clientStatsObject.has("ingress-compressed-bytes")) {
                                rxCom = getValueFromJSONObject(clientStatsObject, "ingress-compressed-bytes");
                            }
                            if (clientStatsObject.has("ingress-uncompressed-bytes")) {
                                rxRaw = getValueFromJSONObject(clientStatsObject, "ingress-uncompressed-bytes");
                            }
                        }

                        double txComVal = getDoubleValue(txCom);
                        double txRawVal = getDoubleValue(txRaw);
                        double rxComVal = getDoubleValue(rxCom);
                        double rxRawVal = getDoubleValue(rxRaw);

                        // Only positive values are divided, so zero and any non-positive parse
                        // result pass through unchanged.
                        if (txComVal > 0.0d) {
                            txComVal = txComVal / BYTE_TO_MB;
                        }
                        if (txRawVal > 0.0d) {
                            txRawVal = txRawVal / BYTE_TO_MB;
                        }
                        if (rxComVal > 0.0d) {
                            rxComVal = rxComVal / BYTE_TO_MB;
                        }
                        if (rxRawVal > 0.0d) {
                            rxRawVal = rxRawVal / BYTE_TO_MB;
                        }

                        // The index order (0 egress compressed, 1 egress raw, 2 ingress
                        // compressed, 3 ingress raw) is what the diff step reads back from both
                        // this list and the snapshot.
                        ArrayList valList = new ArrayList();
                        valList.add(new Double(txComVal));
                        valList.add(new Double(txRawVal));
                        valList.add(new Double(rxComVal));
                        valList.add(new Double(rxRawVal));
                        System.out.println(entity+ " valList ==>"+valList);
                        valHash.put(conKey, valList);
                    }
                }

                if (valHash != null && valHash.size() > 0) {
                    Enumeration valHashEnum = valHash.keys();
                    while (valHashEnum.hasMoreElements()) {
                        String conKey = (String) valHashEnum.nextElement();
                        ArrayList valList = (ArrayList) valHash.get(conKey);
                        // With no snapshot at all, every connection gets four -5 values. Once a
                        // snapshot exists, a connection new to it gets nothing until the following
                        // cycle.
                        if (prevHash != null && prevHash.size() > 0) {
                            if (prevHash.containsKey(conKey)) {
                                ArrayList prevList = (ArrayList) prevHash.get(conKey);

                                double txComdiff = 0.0d;
                                double txRawdiff = 0.0d;
                                double rxComdiff = 0.0d;
                                double rxRawdiff = 0.0d;

                                double currTxComVal = ((Double) valList.get(0)).doubleValue();
                                double currTxRawVal = ((Double) valList.get(1)).doubleValue();
                                double currRxComVal = ((Double) valList.get(2)).doubleValue();
                                double currRxRawVal = ((Double) valList.get(3)).doubleValue();

                                double prevTxComVal = ((Double) prevList.get(0)).doubleValue();
                                double prevTxRawVal = ((Double) prevList.get(1)).doubleValue();
                                double prevRxComVal = ((Double) prevList.get(2)).doubleValue();
                                double prevRxRawVal = ((Double) prevList.get(3)).doubleValue();

                                // Values are already in MB
                                txComdiff = getDiffValue(currTxComVal, prevTxComVal);
                                // Each counter is diffed in the same index order, so the measure
                                // list lines up with valList.
                                txRawdiff = getDiffValue(currTxRawVal, prevTxRawVal);
                                rxComdiff = getDiffValue(currRxComVal, prevRxComVal);
                                rxRawdiff = getDiffValue(currRxRawVal, prevRxRawVal);

                                ArrayList measList = new ArrayList();
                                measList.add(new Double(txComdiff));
                                measList.add(new Double(txRawdiff));
                                measList.add(new Double(rxComdiff));
                                measList.add(new Double(rxRawdiff));
                                System.out.println(entity + "Info ==>" + conKey+" MeasureList1 ==>" + measList);
                                addNewMeasure(conKey, measList);
                            }
                        } else {
                            ArrayList measList = new ArrayList();
                            // Four placeholders, one per configured measure.
                            for (int i = 0; i < 4; i++) {
                                measList.add(new Double(-5));
                            }
                            System.out.println(entity + "Info ==>" + conKey+" MeasureList2 ==>" + measList);
                            addNewMeasure(conKey, measList);
                        }
                    }
                    // Replaced only when this cycle produced values, so an empty cycle keeps the
                    // older snapshot. The clone shares its lists with valHash, which is local and
                    // dropped after this call.
                    prevHash = (Hashtable) valHash.clone();
                }

            } else {
                if (isFirst) {
                    // Logs the missing-data notice once per instance, not every cycle.
                    logToErrorFile("Info", "SolZipClntStTest No client relevant measures available", targetHost);
                    isFirst = false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Runs one cycle from the command line. The arguments go to the base constructor, and
	 * computeMeasures does not read the hashtable passed in.
	 */
	public static void main(String abc[]) {
		Hashtable measureHash = new Hashtable();
		SolZipClntStTest ConTestObj = new SolZipClntStTest(abc);
		ConTestObj.computeMeasures(measureHash);
	}
}
